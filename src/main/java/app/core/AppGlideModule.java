package app.core;

import android.content.Context;

/**
 * Both hooks have defaults, so subclasses override only what they need.
 */
public abstract class AppGlideModule extends GlideModuleBase {

  /** Applies options to the given builder; does nothing by default. */
  public void b(Context context, com.bumptech.glide.c builder) {
  }

  /** Returns true unless overridden. */
  public boolean c() {
    // Subclasses override this to return false.
    return true;
  }
}
