/*
 * Each get() asks NetworkModule for the OkHttpClient and returns it after
 * Checks.checkNotNullFromProvides. It takes no other inputs.
 */
package app.core;

import okhttp3.OkHttpClient;

/**
 * Provides the OkHttpClient of the object graph through NetworkModule.provideMyGaltetiaOkHttpClient.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {

    private final NetworkModule module;

    private OkHttpClientFactory(NetworkModule module) {
        this.module = module;
    }

    public static OkHttpClientFactory create(NetworkModule module) {
        return new OkHttpClientFactory(module);
    }

    @Override
    public OkHttpClient get() {
        // Whether each call gets a new client is up to the module.
        return Checks.checkNotNullFromProvides(module.provideMyGaltetiaOkHttpClient());
    }
}
