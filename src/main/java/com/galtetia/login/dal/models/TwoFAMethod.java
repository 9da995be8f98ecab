/*
 * Describes one two-factor method from the login reply's methods list. Gson fills it from the
 * type, name, active, description and icon keys. Parceling carries four strings, in the same fixed
 * order in writeToParcel and in the Parcel constructor.
 */
package com.galtetia.login.dal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TwoFAMethod implements Parcelable {
    public static final Parcelable.Creator<TwoFAMethod> CREATOR = new Parcelable.Creator<TwoFAMethod>() {
        @Override
        public TwoFAMethod createFromParcel(Parcel source) {
            return new TwoFAMethod(source);
        }

        @Override
        public TwoFAMethod[] newArray(int size) {
            return new TwoFAMethod[size];
        }
    };
    @SerializedName("type")
    String mType;
    /**
     * Filled from the "name" key and read through getTitle.
     */
    @SerializedName("name")
    String mTitle;
    /**
     * Not written to or read from a Parcel, so an instance rebuilt from one reports isActive as
     * false.
     */
    @SerializedName("active")
    boolean mActive;
    @SerializedName("description")
    String mDescription;
    @SerializedName("icon")
    String mIcon64;

    public TwoFAMethod(Parcel in) {
        mType = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mIcon64 = in.readString();
    }

    public TwoFAMethod() {
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIcon64() {
        return mIcon64;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order type, title, description, icon must stay in step with the Parcel constructor, or
     * the strings land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mIcon64);
    }
}
