package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;

/**
 * Sets the view model factory of the home screen from the object graph.
 */
public final class HomeViewInjector {

    private HomeViewInjector() {
    }

    public static void injectViewModelFactory(HomeView instance, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
        instance.setViewModelFactory(viewModelFactory);
    }
}
