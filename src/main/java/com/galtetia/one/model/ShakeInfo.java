/*
 * Holds the state of one play as read by Gson: status, play time, two expiry times, seconds until
 * the next play, and prize texts. Getters return the values unconverted, so every time stays the
 * server's string.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShakeInfo {

    @SerializedName(value = "status")
    protected String mStatus;

    @SerializedName(value = "playedAt")
    protected String mPlayedAt;

    @SerializedName(value = "expiresAt")
    protected String mExpirationDate;

    @SerializedName(value = "winningExpiresAt")
    protected String mWinningExpirationDate;

    /**
     * An Integer, not an int, so an absent key leaves null, and unboxing the getter's result into
     * an int then throws NullPointerException.
     */
    @SerializedName(value = "secondsUntilNextPlay")
    protected Integer mSecondsUntilNextPlay;

    @SerializedName(value = "prizeDisplayName")
    protected String mPrizeDisplayName;

    @SerializedName(value = "prizeDescription")
    protected String mPrizeDescription;

    /**
     * Reads the same field as getExpirationDate.
     */
    public String getLastPlay() {
        return mExpirationDate;
    }

    public Integer getSecondsUntilNextPlay() {
        return mSecondsUntilNextPlay;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getPlayedAt() {
        return mPlayedAt;
    }

    public String getDisplayName() {
        return mPrizeDisplayName;
    }

    public String getPrizeDescription() {
        return mPrizeDescription;
    }

    public String getPrizeWinningExpires() {
        return mWinningExpirationDate;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }
}
