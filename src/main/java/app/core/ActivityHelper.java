/*
 * Adapts an Activity to ViewHelper by handing it to the superclass constructor.
 */
package app.core;

import android.app.Activity;

public final class ActivityHelper extends ViewHelper {
    public ActivityHelper(Activity activity) {
        super(activity);
    }
}
