package app.core;

import java.util.List;

/**
 * Click tracking settings used when no {@link Analytics} destination is set: whether clicks are
 * pinged, and the ping URL templates, in which {NAVIGATION_URL} stands for the clicked URL.
 */
public final class TrackingConfig2 {
    public final boolean enabled;
    public final List<String> urls;

    public TrackingConfig2(boolean enabled, List<String> urls) {
        this.enabled = enabled;
        this.urls = urls;
    }
}
