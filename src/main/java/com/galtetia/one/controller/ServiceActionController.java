package com.galtetia.one.controller;

import android.app.Activity;

import app.core.GaltetiaOneSubscriber;
import app.core.JsonUtils;
import app.core.ResultCallback;
import app.core.RxSchedulers;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.net.IServiceOne;
import com.galtetia.one.net.RestClient;
import com.google.gson.JsonElement;

import retrofit2.Response;

/**
 * Opens a page that needs the user's session: the app backend is asked for the page behind the
 * URL (its address, cookies and where to go back to, as a DynamicUrl), which then opens in the
 * app's web view with those cookies.
 */
public final class ServiceActionController {

    private ServiceActionController() {
    }

    /**
     * redirect, when given, says where the page returns to once it is done; the callback learns
     * whether the page could be opened.
     */
    public static void openAuthenticatedUrl(final DynamicUrl redirect, final Activity activity, final String url,
                                            final ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse> callback) {
        IServiceOne service = RestClient.getInstance().getOneService();
        if (service == null || url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        service.getFromUrl(url)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(true, BaseActivity.isNetworkAvailable()) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        DynamicUrl dynamicUrl = null;
                        try {
                            dynamicUrl = JsonUtils.parse((JsonElement) response.getResponse().getResponse(), DynamicUrl.class);
                        } catch (Exception ignored) {
                        }
                        if (dynamicUrl == null) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            return;
                        }
                        dynamicUrl.setApiUrl(url);
                        if (redirect != null && redirect.getRedirectTo() != null) {
                            dynamicUrl.setRedirectToFromApp(redirect.getRedirectTo());
                        }
                        activity.startActivity(WebviewActivity.createDynamicUrlIntent(activity, dynamicUrl));
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                        if (callback != null) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }
}
