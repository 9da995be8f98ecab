package com.galtetia.one.controller;

import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel;

/**
 * Receives the wallet balance that BalanceLoader read, on the main thread.
 */
public interface BalanceCallback {
    void onBalance(BalanceModel response);
}
