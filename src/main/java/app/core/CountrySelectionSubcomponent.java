package app.core;

import com.galtetia.one.activity.CountrySelectionActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a CountrySelectionActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface CountrySelectionSubcomponent extends AndroidInjector<CountrySelectionActivity> {

    interface Factory extends AndroidInjector.Factory<CountrySelectionActivity> {
        @Override
        CountrySelectionSubcomponent create(CountrySelectionActivity instance);
    }
}
