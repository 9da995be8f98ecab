/*
 * Turns a JSON value into an InputStream of its UTF-8 text; STREAM_FACTORY exposes create as a
 * StreamFactory.
 */
package app.core;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

@Instrumented
public final class JsonStreams {
    private static final Charset CHARSET = Charset.forName("UTF-8");

    public static final CombinedEventHandler HANDLER = new DefaultEventHandler();
    public static final StreamFactory STREAM_FACTORY = JsonStreams::create;

    private static InputStream create(Object json) {
        String text = serialize(json);
        // The charset is fixed, so the bytes do not depend on the device default.
        byte[] bytes = text.getBytes(CHARSET);
        return new ByteArrayInputStream(bytes);
    }

    private static String serialize(Object json) {
        if (json instanceof JSONObject) {
            // JSONObject text goes through the New Relic instrumentation helper; other values use
            // toString, so a null argument throws NullPointerException.
            return JSONObjectInstrumentation.toString((JSONObject) json);
        }
        return json.toString();
    }
}
