/*
 * Holds a referral list response: a total, kept as a string from the total key, and the Friend
 * entries from the results key.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class RafList {

    @SerializedName("total")
    protected String mTotal;

    @SerializedName("results")
    protected ArrayList<Friend> mRafList;

    public ArrayList<Friend> getRafList() {
        return mRafList;
    }

    public String getTotal() {
        return mTotal;
    }
}
