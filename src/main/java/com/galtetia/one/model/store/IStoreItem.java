package com.galtetia.one.model.store;

import androidx.annotation.Keep;

/**
 * Item model interface that implements the methods needed to be displayed on the Store StoreLinks.
 */
@Keep
public interface IStoreItem {
    /**
     * Values compared against getType results. WEBVIEW_TYPE equals CardItem's fixed type.
     */
    String CMS_TYPE = "cms_type";
    String SCREEN_TYPE = "screen";
    String WEBVIEW_TYPE = "url_type";
    String WEB_AUTH_TYPE = "webview_with_authentication";
    String SERVICE = "digital_service";
    String CUSTOM_TAB_TYPE = "custom_tab_url_type";
    /**
     * Same value as StoreGroup.TYPE_BANNER_GOOGLE_ADS, so the two must change together.
     */
    String GOOGLE_ADS_TYPE = "google_ads";
    String SERVICE_TYPE = "service_type";

    /**
     * Use this image URL on {@link IStoreItem} listener.
     *
     * @return Image URL for {@link IStoreItem}
     */
    String getImageUrl();

    /**
     * Get unique Storelink Key for tracking {@link IStoreItem}.
     *
     * @return Key value for the {@link IStoreItem}.
     */
    String getKey();

    /**
     * Get Title for Store link {@link IStoreItem} listener.
     *
     * @return String representing the {@link IStoreItem} Title for display
     */
    String getName();

    /**
     * Get Slug for StoreLink {@link IStoreItem} listener.
     *
     * @return String representing the {@link IStoreItem} Slug.
     */
    String getSlug();

    /**
     * Get Title ONLY for Store link {@link IStoreItem}. Used exclusively for Super Deals.
     *
     * @return String representing the {@link IStoreItem} Title for display
     */
    String getSuperDealTitle();

    /**
     * Get Title from Store link {@link IStoreItem} listener.
     *
     * @return String representing the {@link IStoreItem} Title for display
     */
    String getTitle();

    /**
     * Get type of Store Link
     *
     * @return String representing {@link IStoreItem} type
     */
    String getType();

    /**
     * Get Url for {@link IStoreItem}.
     *
     * @return String representing the {@link IStoreItem} url
     */
    String getUrl();

    /**
     * Check if displaying of mTopLabel is handled by {@link IStoreItem}.
     *
     * @return Boolean if view from item is used for displaying superdeal tags.
     */
    boolean hasTopLabel();

    /**
     * Check if the {@link StoreGroup} should be converted to a Super Deal List
     *
     * @return Boolean if item is Superdeal
     */
    boolean isSuperDeal();

    /**
     * Get Description {@link IStoreItem}
     *
     * @return String representing the {@link IStoreItem} description
     */
    String getDescription();

}
