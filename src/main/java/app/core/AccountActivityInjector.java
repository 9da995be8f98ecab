package app.core;

import com.galtetia.one.activity.AccountActivity;

/**
 * Sets the view model factory and the balance source of the account screen from the object graph.
 */
public final class AccountActivityInjector {

    private AccountActivityInjector() {
    }

    public static void injectViewModelFactory(AccountActivity instance, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
        instance.setViewModelFactory(viewModelFactory);
    }

    public static void injectOrderSummaryData(AccountActivity instance, OrderSummaryData orderSummaryData) {
        instance.setBalanceFlow(orderSummaryData);
    }
}
