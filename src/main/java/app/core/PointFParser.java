/*
 * Singleton parser that turns JSON into a PointF by delegating to PointJson.read with the given
 * scale.
 */
package app.core;

import android.graphics.PointF;

import java.io.IOException;

public class PointFParser implements Parser<PointF> {
    public static final PointFParser INSTANCE = new PointFParser();

    private PointFParser() {
    }

    @Override
    public PointF parse(JsonReader2 reader, float scale) throws IOException {
        return PointJson.read(reader, scale);
    }
}
