/*
 * Dagger-style factory: create keeps a repository provider, and each get() asks it for a
 * MarketplaceRepository and builds a new RepositoryViewModel around it.
 */
package app.core;

import javax.inject.Provider;

/**
 * Makes a new RepositoryViewModel over the graph's MarketplaceRepository on each get().
 */
public final class RepositoryViewModelFactory implements Factory<RepositoryViewModel> {

    private final Provider<MarketplaceRepository> repositoryProvider;

    private RepositoryViewModelFactory(Provider<MarketplaceRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static RepositoryViewModelFactory create(Provider<MarketplaceRepository> repositoryProvider) {
        return new RepositoryViewModelFactory(repositoryProvider);
    }

    @Override
    public RepositoryViewModel get() {
        // The provider is asked on every call, so its scope decides whether view models share one
        // repository.
        return new RepositoryViewModel(repositoryProvider.get());
    }
}
