/*
 * Runs on the main looper after the no-reload fetch fails and loads the callback's redirect URL
 * into its WebView with buildHeaders().
 */
package com.galtetia.one.activity;

class FetchNoReloadFailureRunnable implements Runnable {
    final FetchNoReloadSubscriber subscriber;

    public FetchNoReloadFailureRunnable(FetchNoReloadSubscriber subscriber) {
        this.subscriber = subscriber;
    }


    @Override
    public void run() {
        subscriber.runnable.callback.webView.loadUrl(subscriber.runnable.callback.url, subscriber.runnable.callback.activity.buildHeaders());

    }
}
