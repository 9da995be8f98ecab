/*
 * Adapts a decoder that produces Bitmaps into one that produces BitmapDrawables: decoding and the
 * handles check go to the wrapped decoder, and its result is wrapped with the given Resources.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    private final Resources resources;
    private final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> decoder) {
        // Both arguments are checked when the decoder is built, so decode and handles can use them
        // without further checks.
        this.resources = Checks.checkNotNull(resources);
        this.bitmapDecoder = Checks.checkNotNull(decoder);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType source, int width, int height, Options options) throws IOException {
        Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(source, width, height, options);
        // Wraps the bitmap resource from the step above; width, height and options reach only the
        // inner decoder.
        return BitmapDrawableResources.obtain(this.resources, bitmapResource);
    }

    @Override
    public boolean handles(DataType source, Options options) throws IOException {
        return this.bitmapDecoder.handles(source, options);
    }
}
