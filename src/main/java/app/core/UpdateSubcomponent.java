package app.core;

import com.galtetia.one.activity.UpdateActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a UpdateActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface UpdateSubcomponent extends AndroidInjector<UpdateActivity> {

    interface Factory extends AndroidInjector.Factory<UpdateActivity> {
        @Override
        UpdateSubcomponent create(UpdateActivity instance);
    }
}
