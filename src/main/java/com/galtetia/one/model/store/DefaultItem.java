package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Base item class for CMS generated items that are not predefined.
 */
@Keep
public class DefaultItem implements IStoreItem {

    /**
     * The JSON key "icon" is returned by getImageUrl.
     */
    @SerializedName("icon")
    protected String mIcon;

    @SerializedName("key")
    protected String mKey;

    @SerializedName("title")
    protected String mTitle;

    @SerializedName("top_label")
    protected String mTopLabel;

    @SerializedName("type")
    protected String mType;

    @SerializedName("slug")
    protected String mSlug;

    @SerializedName("url")
    protected String mUrl;

    /*
     * Use image URL (mIcon) for this item.
     *
     * @return Icon URL for DefaultItem
     */
    @Override
    public String getImageUrl() {
        return mIcon;
    }

    /**
     * Get unique Storelink Key for tracking.
     *
     * @return Key value for the storelink.
     */
    @Override
    public String getKey() {
        // Needs a key to be set. Calling trim() on a null mKey throws NullPointerException, which
        // happens for placeholder items from StoreGroup until setKey is called. " abc " returns
        // "abc".
        return mKey.trim();
    }

    /**
     * Get Title for Store link.
     *
     * @return String representing the link Title for display
     */
    @Override
    public String getName() {
        return mTitle;
    }

    /**
     * Get Title for Store link. Used exclusively for Super Deals.
     *
     * @return String representing the link Title for display
     */
    @Override
    public String getSuperDealTitle() {
        // Raw top label. It may be null or empty when hasTopLabel is false.
        return mTopLabel;
    }

    /**
     * Get Title for Store link.
     *
     * @return String representing the link Title for display
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Get type of Store Link
     *
     * @return String representing type of item per CMS.
     */
    @Override
    public String getType() {
        return mType;
    }

    /**
     * Get Url for StoreLink
     *
     * @return String representing the Store Link url
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Get Slug for StoreLink {@link IStoreItem}.
     *
     * @return String representing the {@link IStoreItem} Slug
     *
     */
    @Override
    public String getSlug() {
        return mSlug;
    }

    /**
     * Check if displaying of mTopLabel is handled by the {@link IStoreItem}.
     *
     * @return Boolean if view from item is used for displaying superdeal tags.
     */
    @Override
    public boolean hasTopLabel() {
        // Same test as isSuperDeal, so an item with a non-empty top label both counts as a super
        // deal and draws its own label.
        return mTopLabel != null && !mTopLabel.isEmpty();
    }

    /**
     * Check if {@link IStoreItem} is a Superdeal
     *
     * @return Boolean if item is Superdeal
     */
    @Override
    public boolean isSuperDeal() {
        return mTopLabel != null && !mTopLabel.isEmpty();
    }

    @Override
    public String getDescription() {
        // Fixed text, never null, unlike the other item types, which return null.
        return "-/-";
    }

    /**
     * Set Key
     *
     * @param key String representing the new {@link IStoreItem} Key
     */
    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Set Title
     *
     * @param title String representing the new {@link IStoreItem} Title
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

}
