/*
 * A provider that builds a MarketplaceApiService on each get(). It pulls a Retrofit instance from
 * the injected provider and hands it to NetworkModule.provideMarketplaceApiService.
 */
package app.core;

import com.galtetia.one.marketplace.network.MarketplaceApiService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MarketplaceApiProvider implements Provider<MarketplaceApiService> {
    private final Provider<Retrofit> retrofitProvider;
    private final NetworkModule networkModule;

    public MarketplaceApiProvider(final NetworkModule networkModule, final Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public MarketplaceApiService get() {
        // A Retrofit instance is requested on every call; whether it is shared is up to
        // retrofitProvider.
        return provideMarketplaceApi(this.networkModule, this.retrofitProvider.get());
    }

    /**
     * The static create and provideMarketplaceApi let callers build the provider, or the service
     * directly, without holding an instance.
     */
    public static MarketplaceApiProvider create(final NetworkModule networkModule, final Provider<Retrofit> provider) {
        return new MarketplaceApiProvider(networkModule, provider);
    }

    public static MarketplaceApiService provideMarketplaceApi(final NetworkModule networkModule, final Retrofit retrofit) {
        return Checks.checkNotNullFromProvides(networkModule.provideMarketplaceApiService(retrofit));
    }
}
