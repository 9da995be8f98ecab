/*
 * Runs on the main looper after the redirect-flow fetch fails and loads AuthRedirectCallback's
 * redirect URL into its WebView with buildHeaders().
 */
package com.galtetia.one.activity;

class FetchServiceUrlFailureRunnable implements Runnable {
    final FetchServiceUrlSubscriber subscriber;

    public FetchServiceUrlFailureRunnable(FetchServiceUrlSubscriber subscriber) {
        this.subscriber = subscriber;
    }


    @Override
    public void run() {
        subscriber.runnable.callback.webView.loadUrl(subscriber.runnable.callback.url, subscriber.runnable.callback.activity.buildHeaders());

    }
}
