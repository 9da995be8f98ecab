/*
 * On each get() takes a MarketplaceApiService from its provider and passes it to the module,
 * returning the result through Checks.checkNotNullFromProvides. Instances come only from create(),
 * and no repository is kept between calls.
 */
package app.core;

import com.galtetia.one.marketplace.network.MarketplaceApiService;

/**
 * Provides the MarketplaceRepository of the object graph through NetworkModule.provideMarketplaceRepository.
 */
public final class MarketplaceRepositoryFactory implements Factory<MarketplaceRepository> {

    private final NetworkModule module;
    private final javax.inject.Provider<MarketplaceApiService> apiServiceProvider;

    private MarketplaceRepositoryFactory(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MarketplaceRepositoryFactory create(NetworkModule module, javax.inject.Provider<MarketplaceApiService> apiServiceProvider) {
        return new MarketplaceRepositoryFactory(module, apiServiceProvider);
    }

    @Override
    public MarketplaceRepository get() {
        // Each call asks the provider and the module again.
        return Checks.checkNotNullFromProvides(module.provideMarketplaceRepository(apiServiceProvider.get()));
    }
}
