/*
 * Holds the two_fa part of the login reply: a token, a list of backup codes and a target, exposed
 * only through getters. Gson fills it from JSON, and a Parcel copy carries the three fields in the
 * order token, codes, target.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class TwoFAUser implements Parcelable {
    public static final Creator<TwoFAUser> CREATOR = new Creator<TwoFAUser>() {
        @Override
        public TwoFAUser createFromParcel(Parcel source) {
            return new TwoFAUser(source);
        }

        @Override
        public TwoFAUser[] newArray(int size) {
            return new TwoFAUser[size];
        }
    };
    /**
     * Mapped from the camel-case key appToken, unlike the snake_case keys around it, and returned
     * by getAppToken.
     */
    @SerializedName("appToken")
    String mAppToke;
    @SerializedName("backup_codes")
    ArrayList<String> mBackupCodes;
    @SerializedName("target")
    String mTarget;

    /**
     * createStringArrayList builds a new list, and gives null when writeStringList was passed
     * null.
     */
    protected TwoFAUser(Parcel in) {
        mAppToke = in.readString();
        mBackupCodes = in.createStringArrayList();
        mTarget = in.readString();
    }

    public String getAppToken() {
        return mAppToke;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public ArrayList<String> getBackupCodes() {
        return mBackupCodes;
    }

    public String getTarget() {
        return mTarget;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppToke);
        dest.writeStringList(mBackupCodes);
        dest.writeString(mTarget);
    }
}
