/*
 * Validates the arguments of an ad load and then runs it in one of two ways: as a task on a
 * background executor, or directly on the calling main thread. Subclasses supply the setters for
 * the event callback, immersive mode and activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

public abstract class AdLoaderBase {

  /**
   * Loads an ad given the provided {@code context}, {@code adUnitId}, {@code adRequest} and
   * {@code adLoadCallback}, on the background executor when both flags are enabled.
   */
  public static void load(
      Context context,
      String adUnitId,
      AdRequest adRequest,
      AdLoadCallback adLoadCallback) {
    Preconditions.checkNotNull(context, "Context cannot be null.");
    Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
    Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
    Preconditions.checkNotNull(adLoadCallback, "LoadCallback cannot be null.");
    Preconditions.checkMainThread("#008 Must be called on the main UI thread.");

    // Flags are initialized from the context before either flag is read below.
    AdFlags.init(context);
    if ((Boolean) AdFeatureFlags.flagValue.get()
        && ((Boolean)
            AdServiceRegistry.getInstance().get(AdFlags.ADS_ON_BACKGROUND_LOAD))) {
      // The task takes over all four arguments, and the method returns at once without building a
      // loader here.
      BackgroundExecutors.executor.execute(
          new AdLoadTask(context, adUnitId, adRequest, adLoadCallback));
      return;
    }

    // Otherwise the load is started here on the calling thread with the request converted to
    // params.
    AdLoaderBuilderImpl AdLoaderBuilderImpl = new AdLoaderBuilderImpl(context, adUnitId);
    AdLoaderBuilderImpl.load(adRequest.toParams(), adLoadCallback);
  }

  public abstract void setAdEventCallback(AdEventCallback adEventCallback);

  public abstract void setImmersiveMode(boolean isImmersiveModeEnabled);

  public abstract void setActivity(Activity activity);
}
