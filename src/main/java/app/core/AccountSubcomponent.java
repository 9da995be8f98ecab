package app.core;

import com.galtetia.one.activity.AccountActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a AccountActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface AccountSubcomponent extends AndroidInjector<AccountActivity> {

    interface Factory extends AndroidInjector.Factory<AccountActivity> {
        @Override
        AccountSubcomponent create(AccountActivity instance);
    }
}
