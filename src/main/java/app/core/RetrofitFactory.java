/*
 * Dagger-style factory for the Retrofit client: create keeps the network module and the Gson and
 * OkHttpClient providers, and each get() pulls one value from each provider and passes both to the
 * module's provideMyGaltetiaRetrofit.
 */
package app.core;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Provides the Retrofit of the object graph through NetworkModule.provideMyGaltetiaRetrofit.
 */
public final class RetrofitFactory implements Factory<Retrofit> {

    private final NetworkModule module;
    private final javax.inject.Provider<Gson> gsonProvider;
    private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Only the providers are stored here; no Gson or client is resolved until get() runs.
     */
    private RetrofitFactory(NetworkModule module, javax.inject.Provider<Gson> gsonProvider, javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static RetrofitFactory create(NetworkModule module, javax.inject.Provider<Gson> gsonProvider, javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, gsonProvider, okHttpClientProvider);
    }

    @Override
    public Retrofit get() {
        // Gson is fetched before the client, matching the parameter order of
        // provideMyGaltetiaRetrofit, and the module's result is passed through
        // checkNotNullFromProvides.
        return Checks.checkNotNullFromProvides(module.provideMyGaltetiaRetrofit(gsonProvider.get(), okHttpClientProvider.get()));
    }
}
