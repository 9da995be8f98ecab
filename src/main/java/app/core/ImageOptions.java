package app.core;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options of the app's images.
 */
public class ImageOptions extends RequestOptions {

    /** The image at the given size (a 0 side keeps the size of the view). */
    public static RequestOptions size(int width, int height) {
        return new ImageOptions().override(width, height);
    }

    /** A round avatar. */
    public static RequestOptions forAvatar() {
        return new ImageOptions().circleCrop();
    }
}
