/*
 * Decodes an ImageDecoder source into a Bitmap, letting SizeCallback apply the requested width,
 * height and options during decoding, and wraps the result in a BitmapResource tied to this
 * decoder's own LRU pool.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

public final class BitmapImageDecoder implements ResourceDecoder<ImageDecoder.Source, Bitmap> {

	private final BitmapPool bitmapPool = new LruBitmapPool();

	@Override
	public Resource<Bitmap> decode(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
		final Bitmap bitmap = ImageDecoder.decodeBitmap(source, new SizeCallback(width, height, options));
		if (Log.isLoggable("BitmapImageDecoder", 2)) {
			new StringBuilder().append("Decoded [").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append("] for [").append(width).append("x").append(height).append("]");
		}
		return new BitmapResource(bitmap, bitmapPool);
	}

	@Override
	public boolean handles(ImageDecoder.Source source, Options options) throws IOException {
		// Accepts every source, so no input is refused before decoding.
		return true;
	}
}
