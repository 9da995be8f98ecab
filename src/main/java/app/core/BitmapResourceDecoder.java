/*
 * Adapts an already decoded Bitmap to the Resource interface. It accepts every source, ignores the
 * requested width, height and options, and wraps the bitmap unchanged.
 */
package app.core;

import android.graphics.Bitmap;

// Resource decoder for transcoding Bitmaps into BitmapResources
public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {
  @Override
  public boolean handles(Bitmap source, Options options) {
    return true;
  }

  @Override
  public Resource<Bitmap> decode(Bitmap source, int width, int height, Options options) {
    return new BitmapResource(source);
  }

  private static final class BitmapResource implements Resource<Bitmap> {
    private final Bitmap bitmap;

    BitmapResource(Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    /**
     * Recycling does nothing here, so the bitmap's lifetime stays with whoever supplied it.
     */
    @Override
    public void recycle() {
    }

    @Override
    public Class<Bitmap> getResourceClass() {
      return Bitmap.class;
    }

    @Override
    public int getSize() {
      // The size reported is the bitmap's byte size as computed by BitmapUtils.
      return BitmapUtils.getBitmapByteSize(bitmap);
    }

    @Override
    public Bitmap get() {
      return bitmap;
    }
  }
}
