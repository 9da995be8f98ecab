package app.core;

import com.galtetia.one.activity.BaseActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a BaseActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface MainSubcomponent extends AndroidInjector<BaseActivity> {

    interface Factory extends AndroidInjector.Factory<BaseActivity> {
        @Override
        MainSubcomponent create(BaseActivity instance);
    }
}
