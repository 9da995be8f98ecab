package com.galtetia.login.dal.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is filled from error JSON, and property names the field the message refers to. It is
 * Serializable so that a login response holding it can be parcelled.
 */
@Keep
public class GaltetiaAccountError implements Serializable {


    @SerializedName("message")
    String mMessage;

    @SerializedName("property")
    String mProperty;

    public String getMessage() {
        return mMessage;
    }

    public String getProperty() {
        return mProperty;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

}
