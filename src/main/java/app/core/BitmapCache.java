/*
 * Looks up bitmaps by integer id in a concurrent map; get returns null for an unknown id.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Bitmap cache
public final class BitmapCache {
  final Map cache = new ConcurrentHashMap();
  private final AtomicInteger counter = new AtomicInteger(0);
  
  public final Bitmap get(Integer id) {
    return (Bitmap) cache.get(id);
  }
}
