package app.core;

import com.galtetia.one.activity.OrderSummaryActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a OrderSummaryActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface OrderSummarySubcomponent extends AndroidInjector<OrderSummaryActivity> {

    interface Factory extends AndroidInjector.Factory<OrderSummaryActivity> {
        @Override
        OrderSummarySubcomponent create(OrderSummaryActivity instance);
    }
}
