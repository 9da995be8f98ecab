/*
 * Replays an activity-created event: it keeps an activity and its saved-state bundle, and dispatch
 * passes both to a lifecycle callback's onActivityCreated.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbackDispatcher implements LifecycleDispatcher {
  final Activity activity;
  final Bundle bundle;

  ActivityCallbackDispatcher(ActivityComponent component, Activity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override
  public final void dispatch(Application.ActivityLifecycleCallbacks callback) {
    callback.onActivityCreated(activity, bundle);
  }
}
