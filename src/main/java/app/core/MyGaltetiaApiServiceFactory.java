/*
 * Each get() asks the Retrofit provider for an instance and hands it to
 * NetworkModule.provideMyGaltetiaApiService. The result passes through
 * Checks.checkNotNullFromProvides before it is returned.
 */
package app.core;

import com.galtetia.one.marketplace.network.MyGaltetiaApiService;
import retrofit2.Retrofit;

/**
 * Provides the MyGaltetiaApiService of the object graph through NetworkModule.provideMyGaltetiaApiService.
 */
public final class MyGaltetiaApiServiceFactory implements Factory<MyGaltetiaApiService> {

    private final NetworkModule module;
    private final javax.inject.Provider<Retrofit> retrofitProvider;

    private MyGaltetiaApiServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * create only stores the module and the provider and calls neither, so nothing is built until
     * get().
     */
    public static MyGaltetiaApiServiceFactory create(NetworkModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
        return new MyGaltetiaApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public MyGaltetiaApiService get() {
        // Every call asks the provider and the module again; whether that yields new instances is
        // up to them.
        return Checks.checkNotNullFromProvides(module.provideMyGaltetiaApiService(retrofitProvider.get()));
    }
}
