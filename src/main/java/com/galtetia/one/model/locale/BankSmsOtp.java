/*
 * Holds a regex, key and label that Gson reads from the JSON fields "regex", "key" and "label";
 * the class only stores them and does no matching of its own.
 */
package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BankSmsOtp {

    @SerializedName("regex")
    protected String mRegex;

    @SerializedName("key")
    protected String mKey;

    @SerializedName("label")
    protected String mLabel;

    public String getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getRegex() {
        return mRegex;
    }

    public void setKey(final String key) {
        mKey = key;
    }

    public void setLabel(final String label) {
        mLabel = label;
    }

    public void setRegex(final String regex) {
        mRegex = regex;
    }
}
