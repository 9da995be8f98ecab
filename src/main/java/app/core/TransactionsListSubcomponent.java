package app.core;

import com.galtetia.one.activity.TransactionsListActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a TransactionsListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface TransactionsListSubcomponent extends AndroidInjector<TransactionsListActivity> {

    interface Factory extends AndroidInjector.Factory<TransactionsListActivity> {
        @Override
        TransactionsListSubcomponent create(TransactionsListActivity instance);
    }
}
