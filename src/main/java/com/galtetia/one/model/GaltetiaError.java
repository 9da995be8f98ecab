/*
 * Describes an error returned by the server, with a name, a description, a numeric code and the
 * field it relates to. Gson parses it, and it travels between Android components as a Parcelable.
 */
package com.galtetia.one.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GaltetiaError implements Parcelable {
    public static final int CODE_SERVER_ERROR = 500;

    @SerializedName("name")
    protected String mName;

    @SerializedName("description")
    protected String mDescription;

    /**
     * Declared as a primitive int, so a response without a code leaves it at 0 rather than null;
     * CODE_SERVER_ERROR gives the value 500 a name for comparisons.
     */
    @SerializedName("code")
    protected int mCode;

    @SerializedName("fieldName")
    protected String mFieldName;

    public GaltetiaError() {

    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name, description, code and field name must match the reads in the
        // Parcel constructor; the code goes through writeInt, not writeString.
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeInt(mCode);
        dest.writeString(mFieldName);
    }

    protected GaltetiaError(Parcel in) {
        mName = in.readString();
        mDescription = in.readString();
        mCode = in.readInt();
        mFieldName = in.readString();
    }

    public static final Creator<GaltetiaError> CREATOR = new Creator<GaltetiaError>() {
        @Override
        public GaltetiaError createFromParcel(Parcel in) {
            return new GaltetiaError(in);
        }

        @Override
        public GaltetiaError[] newArray(int size) {
            return new GaltetiaError[size];
        }
    };
}
