/*
 * Represents one referral entry parsed from JSON, with an email, two timestamps and a list of
 * rewards, plus a loading flag set only through the constructor.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class Friend {
    public static final String RAF_STATUS_FRIEND = "FRIEND";

    @SerializedName("referral_email")
    protected String mEmail;

    @SerializedName("referral_updated_at")
    protected String mUpdated;

    @SerializedName("referral_created_at")
    protected String mCreated;

    @SerializedName("rewards")
    protected ArrayList<Reward> mRewards;

    /**
     * Friend has no no-argument constructor, so Gson allocates parsed entries without running one
     * and this stays 0 for them; other values come only from new Friend(isLoading).
     */
    protected int mIsLoading;

    public Friend(int isLoading) {
        mIsLoading = isLoading;
    }

    public String getCreated() {
        return mCreated;
    }

    public int getIsLoading() {
        return mIsLoading;
    }

    public ArrayList<Reward> getRewards() {
        return mRewards;
    }

    public String getUpdated() {
        return mUpdated;
    }

    public String getmEmail() {
        return mEmail;
    }
}
