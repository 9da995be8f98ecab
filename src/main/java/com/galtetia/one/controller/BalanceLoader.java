package com.galtetia.one.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.NetworkModule;
import app.core.OrderSummaryData;
import app.core.ResponseStatus;

import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel;

import kotlin.Unit;

/**
 * Reads the signed-in user's wallet balance for the home screen from the marketplace API (the
 * balance the account screen shows too). While it loads, the placeholder view is grayed; a failed
 * read clears the balance text. The session goes with the marketplace client's requests.
 */
public final class BalanceLoader {

    private static OrderSummaryData balanceData;

    private BalanceLoader() {
    }

    public static void loadBalance(Activity activity, String sessionToken, BalanceCallback callback, TextView balanceView, View placeholderView) {
        if (balanceData == null) {
            NetworkModule module = new NetworkModule();
            balanceData = module.provideOrderSummaryData(module.provideMarketplaceApiService(
                    module.provideMarketplaceRetrofit(module.provideGson(), module.provideMarketplaceOkHttpClient())));
        }
        if (placeholderView != null) {
            placeholderView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_light_opacity_50));
        }
        balanceData.fetchBalance(result -> {
            if (result != null && result.getStatus() == ResponseStatus.SUCCESS && result.getData() != null) {
                callback.onBalance((BalanceModel) result.getData());
            } else if (balanceView != null) {
                balanceView.setBackgroundColor(Color.TRANSPARENT);
                balanceView.setText("");
            }
            return Unit.INSTANCE;
        });
    }
}
