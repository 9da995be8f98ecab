/*
 * Gson model for one translated text with its id, locale, text and version number.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Translation {

    @SerializedName("id")
    protected String mId;

    @SerializedName("locale")
    protected String mLocale;

    @SerializedName("text")
    protected String mText;

    /**
     * Primitive int, so JSON without "version" leaves 0 rather than null, and a JSON null cannot
     * be stored.
     */
    @SerializedName("version")
    protected int mVersion;

    public String getId() {
        return mId;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getText() {
        return mText;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

}
