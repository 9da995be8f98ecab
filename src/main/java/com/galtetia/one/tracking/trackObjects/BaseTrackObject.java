/*
 * Collects the fields of one tracking event in a map and copies them into an Android Bundle on
 * demand. Both constructors seed the label with DEFAULT_LABLE and the value with 0; the
 * constructor that takes an action writes it straight into the bundle rather than the map. The add
 * methods overwrite map entries by key. fillBundle copies String, Integer and Double entries into
 * that same bundle, replacing any bundle entry with the same key, so it belongs after all
 * additions.
 */
package com.galtetia.one.tracking.trackObjects;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Set;

/**
 * Base class for tracking objects; subclasses extend it to build tracking events.
 */
@Keep
public abstract class BaseTrackObject {

    public static final String DEFAULT_LABLE = "not defined";
    public static final String EVENT = "OneEvent";
    public static final String PROMO_EVENT = "ecommerce_event";
    public static final String PROMO_EVENT_IMPRESSION = "promo_impression";
    public static final String PROMO_EVENT_CLICK = "promo_click";
    protected static final String EVENT_CATEGORY = "event_category";
    protected static final String EVENT_ACTION = "event_action";
    protected static final String EVENT_LABLE = "event_label";
    protected static final String EVENT_VALUE = "event_value";
    protected static final String EVENT_SUBCATEGORY = "event_subcategory_1";
    /**
     * Stored as an Integer so that fillBundle writes the default with putInt.
     */
    protected static final Integer DEFAULT_VALUE = 0;
    protected final Bundle mTrackBundle = new Bundle();
    /**
     * Typed as Object so that one map holds both text and numbers; only String, Integer and Double
     * values reach the bundle.
     */
    protected final HashMap<String, Object> mHashMap = new HashMap<>();

    public BaseTrackObject(String action) {
        this.mTrackBundle.putString(EVENT_ACTION, action);
        mHashMap.put(EVENT_LABLE, DEFAULT_LABLE);
        mHashMap.put(EVENT_VALUE, DEFAULT_VALUE);
    }

    public BaseTrackObject() {
        mHashMap.put(EVENT_LABLE, DEFAULT_LABLE);
        mHashMap.put(EVENT_VALUE, DEFAULT_VALUE);
    }

    /**
     * Uses the same key as the constructor's action, so a String given here replaces that action
     * in the bundle once fillBundle runs.
     */
    public void addAction(Object eventAction) {
        mHashMap.put(EVENT_ACTION, eventAction);
    }

    public void addCategory(Object eventCategory) {
        mHashMap.put(EVENT_CATEGORY, eventCategory);
    }

    /**
     * Same as addCustomParameter but limited to String values, which fillBundle always copies.
     */
    public void addCustomDimension(String customDimensionName, String customDimensionValue) {
        mHashMap.put(customDimensionName, customDimensionValue);
    }

    public void addCustomParameter(String key, Object value) {
        mHashMap.put(key, value);
    }

    public void addLabel(Object label) {
        mHashMap.put(EVENT_LABLE, label);
    }

    public void addSubCategory(Object subCategory) {
        mHashMap.put(EVENT_SUBCATEGORY, subCategory);
    }

    public void addValue(String value) {
        // Null or empty input counts as "1". Other text is parsed as a double and truncated toward
        // zero, so "3.9" gives 3 and "-2.5" gives -2. Unparseable text such as "abc" keeps the
        // default of 1.
        int theValue = 1;
        try {
            if (value == null || value.isEmpty()) {
                value = "1";
            }
            theValue = Double.valueOf(value).intValue();
        }
        catch (NumberFormatException e) {
            // Setting default value
        }
        mHashMap.put(EVENT_VALUE, theValue);
    }

    public Bundle fillBundle() {
        Set<String> keys = mHashMap.keySet();
        // Values of other types, such as Long or Boolean, and null values are skipped without
        // error. The bundle is never cleared, so keys from earlier calls remain in it.
        for (String key : keys) {
            Object value = mHashMap.get(key);
            if (value instanceof String) {
                mTrackBundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                mTrackBundle.putInt(key, (int) value);
            } else if (value instanceof Double) {
                mTrackBundle.putDouble(key, (double) value);
            }
        }
        return mTrackBundle;
    }

    protected Bundle getBundle() {
        // Returns the bundle without copying the map entries into it.
        return mTrackBundle;
    }

    public String getCategory() {
        // The String cast throws ClassCastException if a non-String was stored under this key
        // through the Object-typed add method; a missing key gives null.
        return (String) mHashMap.get(EVENT_CATEGORY);
    }

    public String getLable() {
        return (String) mHashMap.get(EVENT_LABLE);
    }

    public String getSubCategory() {
        return (String) mHashMap.get(EVENT_SUBCATEGORY);
    }

    public int getValue() {
        // Unboxes the stored Integer. The constructors and addValue always leave an Integer under
        // this key, but a non-Integer stored through addCustomParameter under the same key would
        // make the cast throw.
        return (int) mHashMap.get(EVENT_VALUE);
    }
}
