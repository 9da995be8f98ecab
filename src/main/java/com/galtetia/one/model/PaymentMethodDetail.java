/*
 * Describes one payment method parsed from JSON: an id, a label, an image URL and three flags for
 * enabled, enrolled and one-touch use, each with a getter and a setter.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentMethodDetail  {

    /**
     * The flags are Boolean objects, so a missing key leaves them null; unboxing getEnabled,
     * isEnrolled or isOneTouchEnabled into a boolean then throws NullPointerException, so callers
     * need a null check.
     */
    @SerializedName("enabled")
    Boolean mEnabled;

    @SerializedName("enrolled")
    Boolean mEnrolled;

    @SerializedName("id")
    String mId;

    @SerializedName("image_url")
    String mImageUrl;

    @SerializedName("label")
    String mLabel;

    @SerializedName("one_touch_enabled")
    Boolean mOneTouchEnabled;

    public Boolean getEnabled() {
        return mEnabled;
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLabel() {
        return mLabel;
    }

    public Boolean isEnrolled() {
        return mEnrolled;
    }

    public Boolean isOneTouchEnabled() {
        return mOneTouchEnabled;
    }

    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    public void setEnrolled(Boolean enrolled) {
        mEnrolled = enrolled;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setOneTouchEnabled(Boolean oneTouchEnabled) {
        mOneTouchEnabled = oneTouchEnabled;
    }
}
