/*
 * Starts the dynamic URL request for AuthRedirectCallback and subscribes
 * FetchServiceUrlSubscriber, observing the result on the main-thread scheduler.
 */
package com.galtetia.one.activity;

import app.core.RxSchedulers;

import com.galtetia.one.net.RestClient;

class FetchServiceUrlRunnable implements Runnable {

    final AuthRedirectCallback callback;
    final RestClient restClient;
    final String endUrl;
    public FetchServiceUrlRunnable(AuthRedirectCallback callback, RestClient restClient, String endUrl) {
        this.callback = callback;
        this.restClient = restClient;
        this.endUrl = endUrl;
    }

    /**
     * Cache use is off, and network availability is sampled at the moment run executes on the main
     * looper.
     */
    @Override
    public void run() {
        // Get data from the correct service URL
        restClient.getOneService().getFromUrl(endUrl)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new FetchServiceUrlSubscriber(FetchServiceUrlRunnable.this, false, BaseActivity.isNetworkAvailable()));
    }
}
