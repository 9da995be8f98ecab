package app.core;

import com.galtetia.one.activity.RafListActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a RafListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface RafListSubcomponent extends AndroidInjector<RafListActivity> {

    interface Factory extends AndroidInjector.Factory<RafListActivity> {
        @Override
        RafListSubcomponent create(RafListActivity instance);
    }
}
