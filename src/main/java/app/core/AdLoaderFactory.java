/*
 * Builds an AdLoadTask by handing all eight arguments, in the same order, straight to its
 * constructor; the factory itself holds no state.
 */
package app.core;

import android.content.Context;

public final class AdLoaderFactory implements Provider2 {

  public static AdLoadTask create(AdLoadSettings settings, Context context, WebContent webContent, int i, AdLoadOptions options, OverlayAction overlayAction, AdLoadListener listener, OverlayCloseCallback overlayCloseCallback) {
    return new AdLoadTask(settings, context, webContent, i, options, overlayAction, listener, overlayCloseCallback);
  }

}
