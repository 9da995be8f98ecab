/*
 * Holds a latitude and longitude pair, serialized under those names, with setters and an equality
 * check that treats nulls as unequal.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OneLocation {
    @SerializedName("latitude")
    Double mLatitude;

    @SerializedName("longitude")
    Double mLongitude;

    public OneLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    /**
     * Returns true only when all four coordinates are non-null and match through Double.equals:
     * 1.5, 2.0 equals 1.5, 2.0, a null on either side gives false, and 0.0 does not equal -0.0.
     */
    public boolean isEqual(OneLocation location) {
        return location != null && location.mLatitude != null && getLongitude() != null && location.mLongitude != null && getLatitude() != null && location.mLatitude.equals(getLatitude()) && location.mLongitude.equals(getLongitude());
    }
}
