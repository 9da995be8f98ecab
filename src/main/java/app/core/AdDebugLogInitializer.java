/*
 * Starts a tracked update of ad debug-logging enablement, unless the context lacks support or
 * logging is already on.
 */
package app.core;

import android.content.Context;

public final class AdDebugLogInitializer {
  public static void initialize(Context context) {
    if (!AdUtils.isDebugLoggingSupported(context)) {
      return;
    }
    if (AdUtils.isDebugLoggingEnabled()) {
      return;
    }

    // The future is handed to the tracker under a fixed label instead of being awaited.
    PendingFuture future = new EnablementUpdater(context).build();

    Logger2.debug("Updating ad debug logging enablement.");
    FutureTracker.track(future, "AdDebugLogUpdater.updateEnablement");
  }
}
