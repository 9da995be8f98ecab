/*
 * Starts the dynamic URL request for AuthNoReloadCallback and subscribes FetchNoReloadSubscriber,
 * observing the result on the main-thread scheduler.
 */
package com.galtetia.one.activity;

import app.core.RxSchedulers;

import com.galtetia.one.net.RestClient;

class FetchNoReloadRunnable implements Runnable {

    final AuthNoReloadCallback callback;
    final RestClient restClient;
    final String endUrl;
    public FetchNoReloadRunnable(AuthNoReloadCallback callback, RestClient restClient, String endUrl) {
        this.callback = callback;
        this.restClient = restClient;
        this.endUrl = endUrl;
    }

    /**
     * Cache use is off, and network availability is read when run executes, not when the runnable
     * was posted.
     */
    @Override
    public void run() {
        // Get data from the correct service URL
        restClient.getOneService().getFromUrl(endUrl)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new FetchNoReloadSubscriber(FetchNoReloadRunnable.this, false, BaseActivity.isNetworkAvailable()));
    }
}
