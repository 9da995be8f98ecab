package app.core;

import com.galtetia.one.activity.TransactionActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a TransactionActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface TransactionSubcomponent extends AndroidInjector<TransactionActivity> {

    interface Factory extends AndroidInjector.Factory<TransactionActivity> {
        @Override
        TransactionSubcomponent create(TransactionActivity instance);
    }
}
