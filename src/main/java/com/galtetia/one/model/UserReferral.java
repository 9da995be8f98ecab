/*
 * Holds the referral link read by Gson from the link key, returned unchanged.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserReferral {
    @SerializedName(value = "link")
    protected String mLink;

    public String getReferralLink() {
        return mLink;
    }
}
