/*
 * Holds where to send the user after a successful order, read by Gson as a redirect value, type
 * and label. It sorts the redirect by its type.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ServiceKeySpecs {
    @SerializedName(value = "successful_order_redirect_value")
    protected String mUrl;

    @SerializedName(value = "successful_order_redirect_type")
    protected String mType;

    @SerializedName(value = "successful_order_redirect_label")
    protected String mLabel;

    public String getLabel() {
        return mLabel;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isDeepLink() {
        // True for every type except webview_with_authentication in any letter case, and also for
        // a null type, because equalsIgnoreCase(null) is false. For example,
        // WebView_With_Authentication gives false.
        return !ServiceKeySpecs.RESPONSE_JSV_SUCCESSFUL_ORDER_REDIRECT_TYPE_TRACKABLE_WEBVIEW.equalsIgnoreCase(getType());
    }

    private static final String RESPONSE_JSV_SUCCESSFUL_ORDER_REDIRECT_TYPE_TRACKABLE_WEBVIEW = "webview_with_authentication";
}
