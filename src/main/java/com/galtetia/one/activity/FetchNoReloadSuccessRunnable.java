/*
 * Stores the fetched dynamic URL data on the activity without loading any page.
 */
package com.galtetia.one.activity;

import app.core.JsonUtils;

import com.google.gson.JsonElement;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GenericResponse;
import com.galtetia.one.model.GaltetiaOneResponse;

class FetchNoReloadSuccessRunnable implements Runnable {

    final FetchNoReloadSubscriber subscriber;
    final GaltetiaOneResponse response;
    public FetchNoReloadSuccessRunnable(FetchNoReloadSubscriber subscriber, GaltetiaOneResponse response) {
        this.subscriber = subscriber;
        this.response = response;
    }

    @Override
    public void run() {
        GenericResponse<?> resp = response.getResponse();
        // The inner payload must be a Gson JsonElement or the cast throws; a null parse result
        // clears the activity's dynamicUrl. Resetting the API URL below lets a later
        // AuthNoReloadCallback fetch again, since it requires a non-empty one.
        subscriber.runnable.callback.activity.dynamicUrl = JsonUtils.parse((JsonElement) resp.getResponse(), DynamicUrl.class);
        // Keep the endpoint the dynamic url was loaded from
        if (subscriber.runnable.callback.activity.dynamicUrl != null) {
            subscriber.runnable.callback.activity.dynamicUrl.setApiUrl(subscriber.runnable.endUrl);
        }
    }
}
