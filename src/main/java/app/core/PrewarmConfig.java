/*
 * Parses two prewarm settings from JSON into immutable fields.
 */
package app.core;

import org.json.JSONObject;

public final class PrewarmConfig {
    public final boolean enablePrewarming;
    public final String prefetchUrl;

    public PrewarmConfig(boolean enablePrewarming, String prefetchUrl) {
        super();
        this.enablePrewarming = enablePrewarming;
        this.prefetchUrl = prefetchUrl;
    }

    /**
     * Missing keys fall back to defaults. Example: {} yields prewarming disabled and an empty
     * prefetch URL.
     */
    public static PrewarmConfig fromJson(JSONObject json) {
        boolean enablePrewarming = json.optBoolean("enable_prewarming", false);
        String prefetchUrl = json.optString("prefetch_url", "");
        return new PrewarmConfig(enablePrewarming, prefetchUrl);
    }
}
