/*
 * Each get builds a new CardActions and asks the provider for its data source at that moment, so
 * two calls never return the same CardActions.
 */
package app.core;

import javax.inject.Provider;

/**
 * Makes a new CardActions over the graph's MarketplaceDataSource on each get().
 */
public final class HomeViewModelFactory implements Factory<CardActions> {

    private final Provider<MarketplaceDataSource> dataSourceProvider;

    private HomeViewModelFactory(Provider<MarketplaceDataSource> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    public static HomeViewModelFactory create(Provider<MarketplaceDataSource> dataSourceProvider) {
        return new HomeViewModelFactory(dataSourceProvider);
    }

    @Override
    public CardActions get() {
        // Whether the data source is shared between instances depends on how the provider is
        // bound.
        return new CardActions(dataSourceProvider.get());
    }
}
