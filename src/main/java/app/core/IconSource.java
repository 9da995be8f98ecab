/*
 * Abstract description of an icon by drawable, URI and aspect ratio; width and height are -1
 * unless a subclass overrides them.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;

@Deprecated
public abstract class IconSource {

  public abstract Drawable getDrawable();

  public abstract Uri getUri();

  public int getWidth() {
    return -1;
  }

  public int getHeight() {
    return -1;
  }

  public abstract double getAspectRatio();
}
