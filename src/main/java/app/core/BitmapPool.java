/*
 * Declares a bitmap pool: add, fetch by size and config, evict the last entry, describe and
 * measure entries.
 */
package app.core;

import android.graphics.Bitmap;

interface BitmapPool {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    String getKey(int width, int height, Bitmap.Config config);

    String getDescriptor(Bitmap bitmap);

    int getSize(Bitmap bitmap);
}
