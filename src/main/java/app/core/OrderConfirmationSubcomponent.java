package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;

import dagger.android.AndroidInjector;

/**
 * Injects a OrderConfirmation (its fields from the app's object graph); the factory makes one per screen.
 */
public interface OrderConfirmationSubcomponent extends AndroidInjector<OrderConfirmation> {

    interface Factory extends AndroidInjector.Factory<OrderConfirmation> {
        @Override
        OrderConfirmationSubcomponent create(OrderConfirmation instance);
    }
}
