/*
 * Pairs a language code with its display label, filled by Gson from the code and label keys or
 * through the setters. Both stay null until one of these sets them.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SupportedLanguage {

    @SerializedName(value = "code")
    protected String mCode;

    @SerializedName(value = "label")
    protected String mLabel;

    public String getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setLabel(String label) {
        mLabel = label;
    }
}
