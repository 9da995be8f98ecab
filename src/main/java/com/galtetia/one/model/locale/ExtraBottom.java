/*
 * One extra bottom-navigation entry that Gson parses from "type" and "position", both kept as
 * strings; only the type has a setter after parsing.
 */
package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExtraBottom {

    @SerializedName("type")
    protected String mType;

    @SerializedName("position")
    protected String mPosition;

    public String getPosition() {
        return mPosition;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

}
