package app.core;

import com.galtetia.one.activity.ShakeAndWinActivity;

/**
 * Sets the view model factory of the shake and win screen from the object graph.
 */
public final class ShakeAndWinInjector {

    private ShakeAndWinInjector() {
    }

    public static void injectViewModelFactory(ShakeAndWinActivity instance, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
        instance.setViewModelFactory(viewModelFactory);
    }
}
