/*
 * Carries two strings read from the JSON keys auth and sub_form and lets them travel between
 * Android components as a Parcelable; the Parcel constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package com.galtetia.one.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeepLink implements Parcelable {

    @SerializedName("auth")
    protected String mAuth;

    @SerializedName("sub_form")
    protected String mServiceDeepLink;

    /**
     * Reads mAuth and then mServiceDeepLink; this order must match writeToParcel, or the two
     * values come back swapped.
     */
    protected DeepLink(Parcel in) {
        mAuth = in.readString();
        mServiceDeepLink = in.readString();
    }

    public String getAuth() {
        return mAuth;
    }

    public String getServiceDeepLink() {
        return mServiceDeepLink;
    }

    public static final Creator<DeepLink> CREATOR = new Creator<DeepLink>() {
        @Override
        public DeepLink createFromParcel(Parcel in) {
            return new DeepLink(in);
        }

        @Override
        public DeepLink[] newArray(int size) {
            return new DeepLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAuth);
        dest.writeString(mServiceDeepLink);
    }
}
