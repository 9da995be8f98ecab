/*
 * Holds one product card read by Gson from its JSON fields (titles, image, prices, discount,
 * delivery range, slug, url, rating and rating flag) and exposes it as an IStoreItem. Interface
 * members with no matching field return fixed values: the type is always "url_type", the key,
 * super-deal title and description are null, and both label flags are false. The rating is kept as
 * text and only parsed when read.
 */
package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardItem implements IStoreItem {

    @SerializedName("title")
    protected String mTitle;

    @SerializedName("subtitle")
    protected String mSubtitle;

    @SerializedName("image")
    protected String mImageUrl;

    @SerializedName("price")
    protected String mProductPrice;

    @SerializedName("special_price")
    protected String mSpecialPrice;

    @SerializedName("discount")
    protected String mDiscount;

    @SerializedName("delivery_time_range")
    protected String mDeliveryTime;

    @SerializedName("slug")
    protected String mSlug;

    @SerializedName("url")
    protected String mPageUrl;

    @SerializedName("rating")
    protected String mRating;

    @SerializedName("show_rating_score")
    protected Boolean mShowRatingScore;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSuperDealTitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getSlug() {
        return mSlug;
    }

    /**
     * Fixed literal equal to IStoreItem.WEBVIEW_TYPE, so every card reports the same type whatever
     * the JSON holds.
     */
    @Override
    public String getType() {
        return "url_type";
    }

    @Override
    public String getUrl() {
        return mPageUrl;
    }

    /**
     * Delegates to getTitle, so name and title always agree.
     */
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public boolean isSuperDeal() {
        return false;
    }

    @Override
    public boolean hasTopLabel() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Parses the stored text on each call. Any failure yields null rather than an exception,
     * including a missing field (Float.valueOf throws on null) or text such as "4,5"; "4.5" gives
     * 4.5f.
     */
    public Float getRating() {
        try {
            return Float.valueOf(mRating);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public String getSpecialPrice() {
        return mSpecialPrice;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public String getDeliveryTime() {
        return mDeliveryTime;
    }

    /**
     * Boxed value: null when the JSON omits show_rating_score, so callers that unbox must check
     * for null.
     */
    public Boolean getShowRatingScore() {
        return mShowRatingScore;
    }

    public void setShowRatingScore(Boolean showRatingScore) {
        mShowRatingScore = showRatingScore;
    }

    /**
     * Returns the same field as getUrl.
     */
    public String getPageUrl() {
        return mPageUrl;
    }
}
