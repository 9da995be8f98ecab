/*
 * Each get() asks the MarketplaceApiService provider for an instance and passes it to
 * NetworkModule.provideOrderSummaryData. The resulting OrderSummaryData goes through
 * Checks.checkNotNullFromProvides before it is returned.
 */
package app.core;

import com.galtetia.one.marketplace.network.MarketplaceApiService;

/**
 * Provides the OrderSummaryData of the object graph through NetworkModule.provideOrderSummaryData.
 */
public final class OrderSummaryDataFactory implements Factory<OrderSummaryData> {

    private final NetworkModule module;
    private final javax.inject.Provider<MarketplaceApiService> apiServiceProvider;

    private OrderSummaryDataFactory(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * Only stores the module and the provider; neither is called until get().
     */
    public static OrderSummaryDataFactory create(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        return new OrderSummaryDataFactory(module, apiServiceProvider);
    }

    @Override
    public OrderSummaryData get() {
        return Checks.checkNotNullFromProvides(module.provideOrderSummaryData(apiServiceProvider.get()));
    }
}
