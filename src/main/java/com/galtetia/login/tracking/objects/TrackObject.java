/*
 * Base class for analytics events. It keeps label, value, category, action and subcategory strings
 * in a map, and keeps a separate Bundle that only the one-argument constructor fills. Both
 * constructors seed the label and value keys with defaults, so those two keys are present from the
 * start.
 */
package com.galtetia.login.tracking.objects;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * this class holds the structure of tracking object
 */
@Keep
public abstract class TrackObject {

    public static final String DEFAULT_LABLE = "not defined";

    //Tracking tags
    protected static final String EVENT_CATEGORY = "event_category";
    protected static final String EVENT_ACTION = "event_action";
    protected static final String EVENT_SUBCATEGORY = "event_subcategory_1";
    protected static final String EVENT_LABLE = "event_label";
    protected static final String EVENT_VALUE = "event_value";
    protected static final String DEFAULT_VALUE = "not_set";

    //Holds the lable and category and action
    protected final HashMap<String, String> mHashMap;

    /**
     * holds the tracking bundle
     */
    protected final Bundle mTrackBundle;

    /**
     * The auto event goes into the bundle under the action key, not into the map, so getAction
     * still returns null until addAction is called.
     */
    public TrackObject(String autoEvent) {
        mTrackBundle = new Bundle();
        mHashMap = new HashMap<>();
        mTrackBundle.putString(EVENT_ACTION, autoEvent);

        mHashMap.put(EVENT_LABLE, DEFAULT_LABLE);
        mHashMap.put(EVENT_VALUE, DEFAULT_VALUE);
    }

    public TrackObject() {
        mTrackBundle = new Bundle();
        mHashMap = new HashMap<>();

        mHashMap.put(EVENT_LABLE, DEFAULT_LABLE);
        mHashMap.put(EVENT_VALUE, DEFAULT_VALUE);
    }

    public void addCategory(String category) {
        mHashMap.put(EVENT_CATEGORY, category);
    }

    /**
     * Returns null when addCategory was never called, because only the label and value keys are
     * seeded.
     */
    public String getCategory() {
        return mHashMap.get(EVENT_CATEGORY);
    }

    public void addAction(String action) {
        mHashMap.put(EVENT_ACTION, action);
    }

    public String getAction() {
        return mHashMap.get(EVENT_ACTION);
    }

    public void addSubCategory(String subCategory) {
        mHashMap.put(EVENT_SUBCATEGORY, subCategory);
    }

    /**
     * Unlike the other getters, an unset subcategory yields an empty string instead of null.
     */
    public String getSubCategory() {
        if (mHashMap.containsKey(EVENT_SUBCATEGORY)) {
            return mHashMap.get(EVENT_SUBCATEGORY);
        }
        return "";
    }

    public void addLable(String lable) {
        mHashMap.put(EVENT_LABLE, lable);
    }

    public String getLable() {
        return mHashMap.get(EVENT_LABLE);
    }

    /**
     * Returns the live bundle rather than a copy, so a caller's changes show up in this object.
     */
    protected Bundle getBundle() {
        return mTrackBundle;
    }
}
