/*
 * Each get() takes the app object from its provider and passes it to
 * AppModule.providePaySessionStore. The store goes through Checks.checkNotNullFromProvides before
 * it is returned.
 */
package app.core;

import com.galtetia.one.GaltetiaOneApp;

/**
 * Provides the PaySessionStore of the object graph through AppModule.providePaySessionStore.
 */
public final class PaySessionStoreFactory implements Factory<PaySessionStore> {

    private final AppModule module;
    private final javax.inject.Provider<GaltetiaOneApp> appProvider;

    private PaySessionStoreFactory(AppModule module, javax.inject.Provider<GaltetiaOneApp> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    /**
     * Only stores the module and the provider; the app object is not read until get().
     */
    public static PaySessionStoreFactory create(AppModule module, javax.inject.Provider<GaltetiaOneApp> appProvider) {
        return new PaySessionStoreFactory(module, appProvider);
    }

    @Override
    public PaySessionStore get() {
        return Checks.checkNotNullFromProvides(module.providePaySessionStore(appProvider.get()));
    }
}
