package app.core;

import android.app.Activity;

import dagger.android.AndroidInjection;

/**
 * Injects a screen from the application's object graph (its subcomponent in DaggerAppComponent).
 */
public final class ActivityInjector {

    private ActivityInjector() {
    }

    public static void inject(Activity activity) {
        AndroidInjection.inject(activity);
    }
}
