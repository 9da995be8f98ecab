/*
 * Holds a navigation configuration parsed by Gson: header and cookie string lists, redirect and
 * exit URLs, an email and a nested DeepLink. It also travels between Android components as a
 * Parcelable. mApiUrl, mIsImmersive and mRedirectToFromApp carry no serialized name, and two of
 * them have setters for filling them after parsing. writeToParcel and the Parcel constructor must
 * list all nine fields in the same order.
 */
package com.galtetia.one.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class DynamicUrl implements Parcelable {

    @SerializedName("headers")
    protected ArrayList<String> mHeaders;

    @SerializedName("redirect_to")
    protected String mRedirectTo;

    @SerializedName("email")
    protected String mEmail;

    @SerializedName("cookies")
    protected ArrayList<String> mCookies;

    protected String mApiUrl;

    @SerializedName("deeplinks")
    protected DeepLink mDeepLink;

    @SerializedName("exit_url")
    protected String mExitUrl;

    /**
     * Starts as the string "true" because Gson builds this class through its no-argument
     * constructor, which keeps the initializer; Gson only replaces it when the JSON has a key
     * spelled like the field.
     */
    protected String mIsImmersive = "true";

    protected String mRedirectToFromApp;

    public DynamicUrl() {
        
    }

    public ArrayList<String> getHeaders() {
        return mHeaders;
    }

    public String getRedirectTo() {
        return mRedirectTo;
    }

    public String getRedirectToFromApp() {
        return mRedirectToFromApp;
    }

    public void setRedirectToFromApp(String redirectToFromApp) {
        mRedirectToFromApp = redirectToFromApp;
    }

    public void setRedirectTo(String redirectTo) {
        mRedirectTo = redirectTo;
    }

    public String getEmail() {
        return mEmail;
    }

    public ArrayList<String> getCookies() {
        return mCookies;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public String getExitUrl() {
        return mExitUrl;
    }

    public void setApiUrl(String apiUrl) {
        mApiUrl = apiUrl;
    }

    public DeepLink getDeepLink() {
        return mDeepLink;
    }

    /**
     * Returns the raw string, so callers compare text such as "true" rather than test a boolean.
     */
    public String isImmersive() {
        return mIsImmersive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mHeaders);
        dest.writeString(mRedirectTo);
        dest.writeString(mEmail);
        dest.writeStringList(mCookies);
        dest.writeString(mApiUrl);
        // The nested DeepLink is written by its own writeToParcel and read back in the constructor
        // with DeepLink's class loader.
        dest.writeParcelable(mDeepLink, flags);
        dest.writeString(mIsImmersive);
        dest.writeString(mRedirectToFromApp);
        dest.writeString(mExitUrl);
    }

    /**
     * Reads fields in exactly the writeToParcel order, so a new field must be added at the same
     * position in both methods.
     */
    protected DynamicUrl(Parcel in) {
        mHeaders = in.createStringArrayList();
        mRedirectTo = in.readString();
        mEmail = in.readString();
        mCookies = in.createStringArrayList();
        mApiUrl = in.readString();
        mDeepLink = in.readParcelable(DeepLink.class.getClassLoader());
        mIsImmersive = in.readString();
        mRedirectToFromApp = in.readString();
        mExitUrl = in.readString();
    }

    public static final Creator<DynamicUrl> CREATOR = new Creator<DynamicUrl>() {
        @Override
        public DynamicUrl createFromParcel(Parcel in) {
            return new DynamicUrl(in);
        }

        @Override
        public DynamicUrl[] newArray(int size) {
            return new DynamicUrl[size];
        }
    };
}
