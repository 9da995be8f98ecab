package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Item model class for Store Banners
 */
@Keep
public class BannerGoogleAdsItem implements IStoreItem {

    /**
     * Maps the JSON key "top_label". Only isSuperDeal and getTopLabel read it; hasTopLabel ignores
     * it.
     */
    @SerializedName("top_label")
    protected String mTopLabel;

    @SerializedName("type")
    protected String mType;

    @SerializedName("title")
    protected String mTitle;

    @SerializedName("key")
    protected String mKey;

    /**
     * The JSON key is "icon", but getImageUrl returns it as the banner image.
     */
    @SerializedName("icon")
    protected String mImageUrl;

    @SerializedName("url")
    protected String mUrl;

    @SerializedName("slug")
    protected String mSlug;

    /**
     * Has no SerializedName, so Gson maps it by its field name "mIsDisplayed". It stays false
     * unless the payload has that name or setIsDisplayed is called.
     */
    protected Boolean mIsDisplayed = false;


    /**
     * Use GoogleAds Banner Image URL
     *
     * @return Image URL for Banner
     */
    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Get Title for StoreLinks
     *
     * @return String representing the Store Link Title
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Get Key for StoreLinks
     *
     * @return String representing the Store Link Key
     */
    @Override
    public String getKey() {
        return mKey;
    }

    /**
     * Get Slug for StoreLinks
     *
     * @return String representing the Store Link Slug
     */
    @Override
    public String getSlug() {
        return mSlug;
    }

    /**
     * Get Super Deal Label for StoreLinks
     *
     * @return String representing the Store Link Super Deal Label
     */
    @Override
    public String getSuperDealTitle() {
        // Always an empty string, never null, unlike CardItem. The label itself is read through
        // getTopLabel.
        return "";
    }

    /**
     * Get type of Store Link
     *
     * @return String representing type
     */
    @Override
    public String getType() {
        return mType;
    }

    /**
     * Get Url for StoreLinks
     *
     * @return String representing the Store Link url
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Get Name for StoreLinks
     *
     * @return String representing the Estore Link name
     */
    @Override
    public String getName() {
        return mTitle;
    }

    /**
     * Check if displaying of mTopLabel is handled by the item.
     *
     * @return Boolean if view from item is used for displaying superdeal tags.
     */
    @Override
    public boolean hasTopLabel() {
        // Always false, even when a top label is present, so this item never draws its own label.
        return false;
    }

    /**
     * Check if item has a top label that will be used based on SuperDeal result
     *
     * @return Boolean if item is Superdeal
     */
    @Override
    public boolean isSuperDeal() {
        // True only for a non-null, non-empty label. An empty string counts as no label.
        return mTopLabel != null && !mTopLabel.isEmpty();
    }

    /**
     * Get Description for StoreLinks
     *
     * @return String representing the Estore Link description
     */
    @Override
    public String getDescription() {
        // Always null, because ad banners carry no description.
        return null;
    }

    /**
     * Get StoreBanner TopLabel
     *
     * @return String representing the Store Banner TopLabel
     */
    public String getTopLabel() {
        return mTopLabel;
    }

    /**
     * Get State of Display for Google Ads Banner
     *
     * @return Boolean representing the Store Banner's Display State
     */

    public Boolean isDisplayed() {
        // Boxed, so this returns null if setIsDisplayed was given null.
        return mIsDisplayed;
    }

    /**
     * Set Title
     *
     * @param title String representing the new Banner Item's Title
     */
    public void setName(String title) {
        // Writes the title field, so both getTitle and getName return the new value.
        this.mTitle = title;
    }

    /**
     * Set Url
     *
     * @param url String representing the new Banner Item's Url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Set State of Display for Google Ads Banner
     *
     * @param displayed State of Display for Google Ads Banner
     */
    public void setIsDisplayed(Boolean displayed) {
        this.mIsDisplayed = displayed;
    }


}
