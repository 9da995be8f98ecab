/*
 * Stand-in for Airship's AssociatedIdentifiers (com.urbanairship.analytics), which no registry
 * serves: its editor collects identifiers (such as the advertising id) tied to the device and
 * hands them to Analytics on apply.
 */
package com.urbanairship.analytics;

import java.util.HashMap;
import java.util.Map;

public class AssociatedIdentifiers {

    static final String ADVERTISING_ID_KEY = "com.urbanairship.aaid";
    static final String LIMITED_AD_TRACKING_ENABLED_KEY = "com.urbanairship.limited_ad_tracking_enabled";

    public abstract static class Editor {

        private final Map<String, String> ids = new HashMap<>();

        public Editor setAdvertisingId(String adId, boolean limitAdTrackingEnabled) {
            ids.put(ADVERTISING_ID_KEY, adId);
            ids.put(LIMITED_AD_TRACKING_ENABLED_KEY, String.valueOf(limitAdTrackingEnabled));
            return this;
        }

        public void apply() {
            onApply(ids);
        }

        abstract void onApply(Map<String, String> identifiers);
    }
}
