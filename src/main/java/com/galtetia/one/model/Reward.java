/*
 * Holds one referral reward as read by Gson: id, invitee, creation and delivery times, and a
 * status to compare with the RAF_STATUS constants. Two constructors build rows locally instead:
 * one from an invitee and a creation time, one holding only a loading state.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Reward {
    public static final String RAF_STATUS_CREATED = "CREATED";
    public static final String RAF_STATUS_DELIVERED = "DELIVERED";
    public static final String RAF_STATUS_PROCESSING = "PROCESSING";

    @SerializedName(value = "id")
    protected String mId;

    @SerializedName(value = "invitee")
    protected String mInvitee;

    @SerializedName(value = "created_at")
    protected String mCreated;

    @SerializedName(value = "status")
    protected String mStatus;

    @SerializedName(value = "deliver_at")
    protected String mDeliver;



    protected int mIsLoading = 0;

    /**
     * Sets status to an empty string, which equals none of the RAF_STATUS constants, while id and
     * delivery time stay null. There is no no-arg constructor, so Gson creates instances without
     * running either constructor.
     */
    public Reward(String lInvited, String lRegistred) {
        mInvitee = lInvited;
        mCreated = lRegistred;
        mStatus = "";
    }

    public String getCreated() {
        return mCreated;
    }

    public String getDeliver() {
        return mDeliver;
    }

    public String getId() {
        return mId;
    }

    public String getInvitee() {
        return mInvitee;
    }

    public int getIsLoading() {
        return mIsLoading;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Instantiates a Reward that only holds a loading state.
     *
     * @param lObjectState the loading state
     */
    public Reward (int lObjectState) {
        // mStatus stays null here, unlike in the two-string constructor.
        mIsLoading = lObjectState;
    }
}
