package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Item model class for Store Banners
 */
@Keep
public class BannerItem implements IStoreItem {

    /**
     * Same JSON keys as BannerGoogleAdsItem, but this class has no display-state field.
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
     * Read from the JSON key "icon" and returned by getImageUrl.
     */
    @SerializedName("icon")
    protected String mImageUrl;

    @SerializedName("url")
    protected String mUrl;

    @SerializedName("slug")
    protected String mSlug;

    /**
     * Use this image URL
     *
     * @return Image URL for {@link IStoreItem}
     */
    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Get Title for StoreLink {@link IStoreItem}
     *
     * @return String representing the Store Link Title
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Get Key for StoreLink {@link IStoreItem}
     *
     * @return String representing the Store Link Key
     */
    @Override
    public String getKey() {
        return mKey;
    }

    /**
     * Get Slug for StoreLink {@link IStoreItem}
     *
     * @return String representing the Store Link Slug
     */
    @Override
    public String getSlug() {
        return mSlug;
    }

    /**
     * Get Super Deal Label for StoreLink {@link IStoreItem}
     *
     * @return String representing the Store Link Super Deal Label
     */
    @Override
    public String getSuperDealTitle() {
        // Always an empty string, never null. Callers that need the label use getTopLabel.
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
     * Get Url for StoreLink {@link IStoreItem}
     *
     * @return String representing the Store Link url
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Get Name for StoreLink {@link IStoreItem}
     *
     * @return String representing the Estore Link name
     */
    @Override
    public String getName() {
        return mTitle;
    }

    /**
     * Check if displaying of mTopLabel is handled by the {@link IStoreItem}.
     *
     * @return Boolean if view from item is used for displaying superdeal tags.
     */
    @Override
    public boolean hasTopLabel() {
        // Always false, even with a top label, so the label is left to the caller's view.
        return false;
    }

    /**
     * Check if {@link IStoreItem} has top label that will be used based on SuperDeal result
     *
     * @return Boolean if item is Superdeal
     */
    @Override
    public boolean isSuperDeal() {
        // True only when top_label is non-null and non-empty. A blank-free "" gives false.
        return mTopLabel != null && !mTopLabel.isEmpty();
    }

    /**
     * Get Description {@link IStoreItem}
     *
     * @return String representing the Estore Link description
     */
    @Override
    public String getDescription() {
        // Always null. Banners have no description field.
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
     * Set Title
     *
     * @param title String representing the new Banner Item's Title
     */
    public void setName(String title) {
        // Changes mTitle, so getTitle and getName both return the new title.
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
}
