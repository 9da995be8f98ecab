/*
 * Ties a ViewHelper to an Activity; the constructor only passes the activity to the superclass.
 */
package app.core;

import android.app.Activity;

public final class ActivityTaskRunner extends ViewHelper {

  public ActivityTaskRunner(Activity activity) {
    super(activity);
  }
}
