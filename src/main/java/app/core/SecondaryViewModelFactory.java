/*
 * Dagger-style factory: create keeps an OrderSummaryData provider, and each get() asks it for a
 * value and builds a new SecondaryViewModel around it.
 */
package app.core;

import javax.inject.Provider;

/**
 * Makes a new SecondaryViewModel over the graph's OrderSummaryData on each get().
 */
public final class SecondaryViewModelFactory implements Factory<SecondaryViewModel> {

    private final Provider<OrderSummaryData> orderSummaryDataProvider;

    private SecondaryViewModelFactory(Provider<OrderSummaryData> orderSummaryDataProvider) {
        this.orderSummaryDataProvider = orderSummaryDataProvider;
    }

    public static SecondaryViewModelFactory create(Provider<OrderSummaryData> orderSummaryDataProvider) {
        return new SecondaryViewModelFactory(orderSummaryDataProvider);
    }

    @Override
    public SecondaryViewModel get() {
        // The provider is asked on every call, so its scope decides whether view models share one
        // data source.
        return new SecondaryViewModel(orderSummaryDataProvider.get());
    }
}
