package app.core;

import com.galtetia.one.activity.WebviewActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a WebviewActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface WebviewSubcomponent extends AndroidInjector<WebviewActivity> {

    interface Factory extends AndroidInjector.Factory<WebviewActivity> {
        @Override
        WebviewSubcomponent create(WebviewActivity instance);
    }
}
