/*
 * Holds a "see more" link and its label, read by Gson from the "link" and "label" fields;
 * StoreGroup also builds one from a bare URL.
 */
package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SeeMoreAction {

    @SerializedName("link")
    protected String mUrl;

    @SerializedName("label")
    protected String mLabel;

    public String getLabel() {
        return mLabel;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
