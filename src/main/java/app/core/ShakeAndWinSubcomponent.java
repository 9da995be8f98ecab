package app.core;

import com.galtetia.one.activity.ShakeAndWinActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a ShakeAndWinActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface ShakeAndWinSubcomponent extends AndroidInjector<ShakeAndWinActivity> {

    interface Factory extends AndroidInjector.Factory<ShakeAndWinActivity> {
        @Override
        ShakeAndWinSubcomponent create(ShakeAndWinActivity instance);
    }
}
