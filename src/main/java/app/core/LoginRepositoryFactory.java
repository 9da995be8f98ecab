/*
 * On each get() takes a MyGaltetiaApiService from its provider and passes it to the module, so
 * nothing is cached here. Instances come only from create(), which stores the module and provider.
 */
package app.core;

import com.galtetia.one.marketplace.network.MyGaltetiaApiService;

/**
 * Provides the LoginRepository of the object graph through NetworkModule.provideLoginRepository.
 */
public final class LoginRepositoryFactory implements Factory<LoginRepository> {

    private final NetworkModule module;
    private final javax.inject.Provider<MyGaltetiaApiService> apiServiceProvider;

    private LoginRepositoryFactory(NetworkModule module, javax.inject.Provider<MyGaltetiaApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static LoginRepositoryFactory create(NetworkModule module, javax.inject.Provider<MyGaltetiaApiService> apiServiceProvider) {
        return new LoginRepositoryFactory(module, apiServiceProvider);
    }

    @Override
    public LoginRepository get() {
        // Whether the same repository comes back each time depends on the module and the provider,
        // not on this class.
        return Checks.checkNotNullFromProvides(module.provideLoginRepository(apiServiceProvider.get()));
    }
}
