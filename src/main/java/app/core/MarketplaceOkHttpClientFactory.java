/*
 * Builds the marketplace OkHttpClient on each get() from the module's
 * provideMarketplaceOkHttpClient, which takes no inputs, so this factory holds only the module and
 * caches nothing.
 */
package app.core;

import okhttp3.OkHttpClient;

/**
 * Provides the OkHttpClient of the object graph through NetworkModule.provideMarketplaceOkHttpClient.
 */
public final class MarketplaceOkHttpClientFactory implements Factory<OkHttpClient> {

    private final NetworkModule module;

    private MarketplaceOkHttpClientFactory(NetworkModule module) {
        this.module = module;
    }

    public static MarketplaceOkHttpClientFactory create(NetworkModule module) {
        return new MarketplaceOkHttpClientFactory(module);
    }

    @Override
    public OkHttpClient get() {
        return Checks.checkNotNullFromProvides(module.provideMarketplaceOkHttpClient());
    }
}
