/*
 * Country entry pairing an ISO code and a phone prefix, both final, with a display name that
 * setName can replace. It is not Parcelable; Gson fills it from the keys in SerializedName.
 */
package com.galtetia.login.dal.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CountryCode {

    @SerializedName("country_code")
    private final String mIsoCode;

    @SerializedName("country_name")
    private String mName;

    @SerializedName("phone_prefix")
    private final String mAreaCode;

    public CountryCode(String name, String areaCode, String isoCode) {
        mName = name;
        mAreaCode = areaCode;
        mIsoCode = isoCode;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public String getIsoCode() {
        return mIsoCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
