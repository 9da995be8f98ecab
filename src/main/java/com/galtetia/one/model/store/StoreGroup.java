/*
 * Describes one section of the store: type, key, slug, title, data endpoint and "see more" data
 * come from JSON via Gson, while the item list and display flags are set in code.
 * createStoreLinkGroups builds a group up front, filling it with empty items of the class that
 * fits its type and marking it as a skeleton. Setters let callers replace the items and update the
 * skeleton, error, display and position state. getSeeMoreAction merges the structured
 * see_more_action object and the plain see_more URL into one result.
 */
package com.galtetia.one.model.store;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

@Keep
public class StoreGroup {

    // Keys
    public static final String KEY_ITEMS = "items";

    // Store Groups TYPE
    public static final String TYPE_HORIZONTAL_SCROLL = "horizontal_scroll";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_BIG_CARD = "big_card";
    public static final String TYPE_SMALL_CARD = "small_card";

    // Additional Store Groups Type
    public static final String TYPE_BANNER_GOOGLE_ADS = "google_ads";

    // Current Store Groups TYPE
    @SerializedName("type")
    protected String mType;
    @SerializedName("key")
    protected String mKey;
    @SerializedName("slug")
    protected String mSlug;
    @SerializedName("title")
    protected String mTitle;
    @SerializedName("endpoint")
    private String mEndpoint;
    @SerializedName("see_more")
    private String mSeeMoreActionUrl;
    @SerializedName("see_more_action")
    private SeeMoreAction mSeeMoreAction;

    // List of StoreItems
    private transient List<IStoreItem> mStoreItems;
    private boolean mToBeDisplayed = false;
    private boolean mIsSkeleton = false;
    private boolean mIsError = false;
    /**
     * Stays -1 until setPosition is called.
     */
    private int mPosition = -1;

    /**
     * Private, so instances come only from Gson, which can call it by reflection, or from the
     * factory below.
     */
    private StoreGroup() {}

    /**
     * The list is cloned shallowly, so the group gets its own ArrayList holding the same item
     * objects; the raw cast is needed because clone returns Object. Every group built here starts
     * as a skeleton.
     */
    private static StoreGroup constructStoreGroup(String key, String type, String title, ArrayList<IStoreItem> items, SeeMoreAction seeMoreAction, String endpoint, String slug) {
        StoreGroup storeGroup = new StoreGroup();
        storeGroup.setKey(key);
        storeGroup.setType(type);
        storeGroup.setTitle(title);
        storeGroup.setItems((List)items.clone());
        storeGroup.setEndpoint(endpoint);
        storeGroup.setIsSkeleton(true);
        storeGroup.setSeeMoreAction(seeMoreAction);
        storeGroup.setSlug(slug);
        return storeGroup;
    }

    /**
     * Builds a skeleton group holding placeholder items for the given type.
     */
    public static StoreGroup createStoreLinkGroups(String key, String type, String title, SeeMoreAction seeMoreAction, String endpoint, String slug) {
        ArrayList<IStoreItem> items = new ArrayList<>();
        // A null type throws NullPointerException from the string switch; an unknown type leaves
        // the list empty. For example, "banner" yields three BannerItem, "google_ads" two
        // BannerGoogleAdsItem, "horizontal_scroll" five DefaultItem, and either card type five
        // CardItem.
        switch (type) {
            case TYPE_BANNER:
                items.add(new BannerItem());
                items.add(new BannerItem());
                items.add(new BannerItem());
                break;
            case TYPE_BANNER_GOOGLE_ADS:
                items.add(new BannerGoogleAdsItem());
                items.add(new BannerGoogleAdsItem());
                break;
            case TYPE_HORIZONTAL_SCROLL:
                items.add(new DefaultItem());
                items.add(new DefaultItem());
                items.add(new DefaultItem());
                items.add(new DefaultItem());
                items.add(new DefaultItem());
                break;
            case TYPE_SMALL_CARD:
            case TYPE_BIG_CARD:
                items.add(new CardItem());
                items.add(new CardItem());
                items.add(new CardItem());
                items.add(new CardItem());
                items.add(new CardItem());
                break;
            default:
                break;
        }
        return constructStoreGroup(key, type, title, items, seeMoreAction, endpoint, slug);
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    private void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    public SeeMoreAction getSeeMoreAction() {
        // The parsed object wins only when both its label and url are non-empty. Otherwise a
        // non-empty see_more URL produces a new action with the translated "see more" label, built
        // afresh on each call; for example, an object with a url but an empty label plus see_more
        // "x" returns a new action whose url is "x". With neither, the result is null.
        if (mSeeMoreAction != null && mSeeMoreAction.getLabel() != null && !mSeeMoreAction.getLabel().isEmpty() && mSeeMoreAction.getUrl() != null && !mSeeMoreAction.getUrl().isEmpty()) {
            return mSeeMoreAction;
        } else if (mSeeMoreActionUrl != null && !mSeeMoreActionUrl.isEmpty()) {
            SeeMoreAction seeMore = new SeeMoreAction();
            seeMore.setUrl(mSeeMoreActionUrl);
            seeMore.setLabel(Dictionary.translate(R.string.see_more));
            return seeMore;
        } else {
            return null;
        }
    }

    private void setSeeMoreAction(SeeMoreAction seeMoreAction) {
        if (mSeeMoreAction == null) {
            mSeeMoreAction = new SeeMoreAction();
        }
        // The field always ends up holding the argument, null included, and getSeeMoreAction then
        // falls back to the see_more URL.
        mSeeMoreAction = seeMoreAction;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Returns the held list itself, not a copy. The field is transient, so Gson neither fills it
     * from JSON nor writes it out, and items exist only once set in code.
     */
    public List<IStoreItem> getItems() {
        return mStoreItems;
    }

    public void setItems(List<IStoreItem> items) {
        this.mStoreItems = items;
    }

    public boolean isToBeDisplayed() {
        return mToBeDisplayed;
    }

    public void setToBeDisplayed(boolean toBeDisplayed) {
        this.mToBeDisplayed = toBeDisplayed;
    }

    /**
     * True for every group built by the factory until a caller clears it.
     */
    public boolean isIsSkeleton() { return mIsSkeleton; }

    public void setIsSkeleton(boolean mIsSkeleton) { this.mIsSkeleton = mIsSkeleton; }

    public boolean isError() { return mIsError; }

    public void setIsError(boolean mIsError) { this.mIsError = mIsError; }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }
}
