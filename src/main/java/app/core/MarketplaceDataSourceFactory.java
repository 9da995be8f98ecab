/*
 * On each get() takes a MarketplaceApiService from its provider and passes it to the module,
 * returning the result through Checks.checkNotNullFromProvides. Instances come only from create(),
 * and no data source is kept between calls.
 */
package app.core;

import com.galtetia.one.marketplace.network.MarketplaceApiService;

/**
 * Provides the MarketplaceDataSource of the object graph through NetworkModule.provideMarketplaceDataSource.
 */
public final class MarketplaceDataSourceFactory implements Factory<MarketplaceDataSource> {

    private final NetworkModule module;
    private final javax.inject.Provider<MarketplaceApiService> apiServiceProvider;

    private MarketplaceDataSourceFactory(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MarketplaceDataSourceFactory create(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        return new MarketplaceDataSourceFactory(module, apiServiceProvider);
    }

    @Override
    public MarketplaceDataSource get() {
        // Each call asks the provider and the module again.
        return Checks.checkNotNullFromProvides(module.provideMarketplaceDataSource(apiServiceProvider.get()));
    }
}
