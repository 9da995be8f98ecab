/*
 * Receives the response of the request started by FetchNoReloadRunnable and posts
 * FetchNoReloadSuccessRunnable or FetchNoReloadFailureRunnable to the activity's main looper;
 * runnable is the link back to the callback, activity, WebView and endpoint.
 */
package com.galtetia.one.activity;

import android.os.Handler;

import app.core.GaltetiaOneSubscriber;

import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;

import retrofit2.Response;

class FetchNoReloadSubscriber extends GaltetiaOneSubscriber<Response<GaltetiaOneResponse>> {

    final FetchNoReloadRunnable runnable;

    public FetchNoReloadSubscriber(FetchNoReloadRunnable runnable, boolean useCache, boolean isNetworkAvailable) {
        super(useCache, isNetworkAvailable);
        this.runnable = runnable;
    }

    @Override
    protected void onStart() {
    }

    /**
     * The error body and status code are not used; any failure leads to the same redirect load.
     */
    @Override
    protected void onFailure(GaltetiaOneErrorResponse response, int code) {
        Handler handler = new Handler(runnable.callback.activity.getMainLooper());
        handler.post(new FetchNoReloadFailureRunnable(this));
    }

    @Override
    protected void onSuccess(GaltetiaOneResponse response) {
        Handler handler = new Handler(runnable.callback.activity.getMainLooper());
        handler.post(new FetchNoReloadSuccessRunnable(this, response));
    }
}
