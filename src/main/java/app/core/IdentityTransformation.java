/*
 * Glide transformation that returns each resource unchanged, shared as a single instance.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * One instance serves every type parameter because transform never reads or builds a T. get
     * casts it to the caller's type.
     */
    private static final Transformation<?> IDENTITY = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Nothing to add: the resource is returned unchanged.
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
