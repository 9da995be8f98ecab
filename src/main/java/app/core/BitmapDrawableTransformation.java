/*
 * Applies a bitmap-only transformation to drawables: it converts the drawable to a bitmap using a
 * bitmap pool, transforms that bitmap and wraps the result back as a drawable resource. When the
 * drawable cannot be turned into a bitmap, isRequired decides between throwing and returning the
 * input unchanged.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

/**
 * A {@link Transformation} for drawables that wraps a bitmap {@link Transformation} and converts
 * its result to a drawable {@link Resource}.
 */
public class BitmapDrawableTransformation implements Transformation<Drawable> {
  private final Transformation<Bitmap> bitmapTransformation;
  private final boolean isRequired;

  public BitmapDrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean isRequired) {
    this.bitmapTransformation = bitmapTransformation;
    this.isRequired = isRequired;
  }

  private Resource<Drawable> toDrawableResource(Context context, Resource<Bitmap> resource) {
    // The double cast through the raw Resource type is unchecked; it only relabels the lazily
    // built bitmap-drawable resource as a drawable resource.
    return (Resource<Drawable>) (Resource) LazyBitmapDrawableResource.obtain(context.getResources(), resource);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Only the wrapped transformation feeds the disk cache key, which matches what equals and
    // hashCode compare below.
    bitmapTransformation.updateDiskCacheKey(messageDigest);
  }

  @Override
  public Resource<Drawable> transform(Context context, Resource<Drawable> resourceToTransform,
      int outWidth, int outHeight) {
    BitmapPool bitmapPool = com.bumptech.glide.Glide.c(context).f();
    Drawable drawableToTransform = resourceToTransform.get();

    Resource<Bitmap> bitmapResourceToTransform =
            DrawableToBitmapConverter.convert(bitmapPool, drawableToTransform, outWidth, outHeight);

    if (bitmapResourceToTransform == null) {
      // The given Drawable could not be converted to a Bitmap resource.
      // If the transformation is required, an IllegalArgumentException is thrown.
      // If the transformation is optional, the transformation is skipped.
      if (isRequired) {
        throw new IllegalArgumentException(
                "Unable to convert " + drawableToTransform + " to a Bitmap");
      } else {
        return resourceToTransform;
      }
    }

    Resource<Bitmap> transformed = bitmapTransformation.transform(context, bitmapResourceToTransform, outWidth, outHeight);
    // An unchanged result means the bitmap was only a temporary conversion of the input, so it is
    // recycled and the original drawable resource is returned instead of a new wrapper.
    if (transformed.equals(bitmapResourceToTransform)) {
      transformed.recycle();
      return resourceToTransform;
    }
    return toDrawableResource(context, transformed);
  }

  public Transformation<BitmapDrawable> asBitmapDrawable(){
    return (Transformation<BitmapDrawable>) (Transformation) this;
  }

  @Override
  public boolean equals(Object o) {
    // isRequired is not compared, so two instances that differ only in that flag are equal and
    // hash alike.
    if (o instanceof BitmapDrawableTransformation) {
      BitmapDrawableTransformation other = (BitmapDrawableTransformation) o;
      return bitmapTransformation.equals(other.bitmapTransformation);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return bitmapTransformation.hashCode();
  }
}
