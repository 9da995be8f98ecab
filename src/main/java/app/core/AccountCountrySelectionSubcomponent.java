package app.core;

import com.galtetia.one.activity.AccountCountrySelectionActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a AccountCountrySelectionActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface AccountCountrySelectionSubcomponent extends AndroidInjector<AccountCountrySelectionActivity> {

    interface Factory extends AndroidInjector.Factory<AccountCountrySelectionActivity> {
        @Override
        AccountCountrySelectionSubcomponent create(AccountCountrySelectionActivity instance);
    }
}
