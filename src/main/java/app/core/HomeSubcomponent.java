package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;

import dagger.android.AndroidInjector;

/**
 * Injects a HomeView (its fields from the app's object graph); the factory makes one per screen.
 */
public interface HomeSubcomponent extends AndroidInjector<HomeView> {

    interface Factory extends AndroidInjector.Factory<HomeView> {
        @Override
        HomeSubcomponent create(HomeView instance);
    }
}
