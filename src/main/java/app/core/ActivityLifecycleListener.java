package app.core;

import android.app.Application;

/**
 * Activity lifecycle callbacks listener.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

}
