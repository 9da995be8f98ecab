/*
 * Reports a click on a navigation URL. If an Analytics was supplied it reports through that;
 * otherwise it pings each configured URL template with the encoded URL substituted in. Tracking
 * runs only when the analytics controller enables click tracking or the config flag is set.
 * markSuppressed sets a flag that isSkipped reports together with the enabled check.
 */
package $;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.core.Analytics;
import app.core.DeviceUtils;
import app.core.ServiceLocator;
import app.core.TrackingConfig2;

import java.util.Collections;
import java.util.List;

/**
 * A click tracker.
 */
public final class ClickTracker {

    private final TrackingConfig2 trackingConfig;

    private final Context context;
    private final Analytics analytics;

    private boolean suppressed;

    public ClickTracker(
            Context context, Analytics analytics, TrackingConfig2 trackingConfig) {
        this.context = context;
        this.analytics = analytics;
        this.trackingConfig = trackingConfig;
    }

    private final boolean isEnabled() {
        // Either source can switch tracking on; with analytics null, only the config flag counts.
        return (analytics != null && analytics.getController().clickTrackingEnabled) || trackingConfig.enabled;
    }

    public final void markSuppressed() {
        suppressed = true;
    }

    public final void track(String navigationUrl) {
        if (!isEnabled()) {
            return;
        }
        // Null becomes an empty string so both the report and Uri.encode receive text.
        String safeNavigationUrl = navigationUrl != null ? navigationUrl : "";

        if (analytics != null) {
            analytics.reportEvent(safeNavigationUrl, null, 3);
            // When analytics exists, the config URLs are never pinged.
            return;
        }

        if (!trackingConfig.enabled || trackingConfig.urls == null) {
            return;
        }

        for (String trackingUrlTemplate : (List<String>) trackingConfig.urls) {
            // TextUtils.isEmpty also skips null entries.
            if (!TextUtils.isEmpty(trackingUrlTemplate)) {
                // Every occurrence of the placeholder is replaced, e.g. template
                // r?u={NAVIGATION_URL} with URL "a b" becomes r?u=a%20b.
                String trackingUrl = trackingUrlTemplate.replace(
                        "{NAVIGATION_URL}", Uri.encode(safeNavigationUrl));
                ServiceLocator.getUtils();
                DeviceUtils.sendPing(
                        context,
                        "",
                        trackingUrl);
            }
        }
    }

    public final boolean isSkipped() {
        return !isEnabled() || suppressed;
    }
}
