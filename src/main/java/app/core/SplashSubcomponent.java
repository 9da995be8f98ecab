package app.core;

import com.galtetia.one.activity.SplashActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a SplashActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface SplashSubcomponent extends AndroidInjector<SplashActivity> {

    interface Factory extends AndroidInjector.Factory<SplashActivity> {
        @Override
        SplashSubcomponent create(SplashActivity instance);
    }
}
