/*
 * Adapts a View's ViewOverlay to the OverlayCompat interface and passes drawables straight through
 * to add and remove.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements OverlayCompat {

  private final ViewOverlay overlay;

  ViewOverlayWrapper(View view) {
    // The overlay is fetched once here and reused for every call.
    overlay = view.getOverlay();
  }

  @Override
  public void add(Drawable drawable) {
    overlay.add(drawable);
  }

  @Override
  public void remove(Drawable drawable) {
    overlay.remove(drawable);
  }
}
