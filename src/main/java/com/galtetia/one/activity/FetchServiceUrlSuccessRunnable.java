/*
 * Replaces the activity's dynamicUrl with the fetched data. When that data carries cookies, it
 * also hides the loading indicator and reloads currentUrl through loadUrlWithCookies.
 */
package com.galtetia.one.activity;

import app.core.JsonUtils;

import com.google.gson.JsonElement;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GenericResponse;
import com.galtetia.one.model.GaltetiaOneResponse;

class FetchServiceUrlSuccessRunnable implements Runnable {

    final FetchServiceUrlSubscriber subscriber;
    final GaltetiaOneResponse response;
    public FetchServiceUrlSuccessRunnable(FetchServiceUrlSubscriber subscriber, GaltetiaOneResponse response) {
        this.subscriber = subscriber;
        this.response = response;
    }

    @Override
    public void run() {
        WebviewActivity activity = subscriber.runnable.callback.activity;
        GenericResponse<?> resp = response.getResponse();
        // The payload must be a Gson JsonElement or the cast throws; a null result leaves
        // dynamicUrl null, so neither block below runs.
        activity.dynamicUrl = JsonUtils.parse((JsonElement) resp.getResponse(), DynamicUrl.class);
        // Keep the endpoint the dynamic url was loaded from
        if (activity.dynamicUrl != null) {
            activity.dynamicUrl.setApiUrl(subscriber.runnable.endUrl);
        }
        // Without a cookie list nothing is reloaded and the loading indicator is left as it is.
        if (activity.dynamicUrl != null && activity.dynamicUrl.getCookies() != null) {
            activity.hideLoadingDialog();
            activity.loadUrlWithCookies(activity.currentUrl);
        }
    }
}
