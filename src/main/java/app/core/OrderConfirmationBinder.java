/*
 * Sets the given ViewModel factory on an OrderConfirmation activity through its setter.
 */
package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;

public final class OrderConfirmationBinder {
    public static void bindViewModelFactory(final OrderConfirmation target, final androidx.lifecycle.ViewModelProvider.Factory factory) {
        target.setViewModelFactory(factory);
    }
}
