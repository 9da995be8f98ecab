/*
 * Declares a Dagger Android injector for the account language selection activity, together with a
 * factory-style builder that creates it.
 */
package app.core;

import com.galtetia.one.activity.AccountLanguageSelectionActivity;

import dagger.android.AndroidInjector;

public interface AccountLanguageSelectionSubcomponent extends AndroidInjector<AccountLanguageSelectionActivity> {

    public interface Builder extends AndroidInjector.Factory<AccountLanguageSelectionActivity> {
    }
}
