/*
 * Builds a click tracker with tracking enabled and three ping URL templates, tracks one click, and
 * checks what the local Backend received. Exactly two pings are expected, one for each non-empty
 * template, with the clicked URL filled into the template and percent-encoded.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.TrackingConfig2;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 25: analytics; a click is pinged to each ping URL of the click tracking settings. */
@RunWith(AppRunner.class)
public class AnalyticsTest {

    @Test
    public void clickIsPingedToTheSettingsUrls() throws Exception {
        try (Backend backend = new Backend()) {
            // The empty middle entry must produce no request, which is why two requests are
            // awaited for three entries.
            List<String> urls = Arrays.asList("http://localhost:8080/ping/a?u={NAVIGATION_URL}", "",
                    "http://localhost:8080/ping/b?u={NAVIGATION_URL}");
            $.ClickTracker tracker = new $.ClickTracker(RuntimeEnvironment.getApplication(), null,
                    new TrackingConfig2(true, urls));
            assertFalse(tracker.isSkipped());
            tracker.track("http://localhost:8080/web/offer?x=1");
            Backend.await(() -> backend.requests.size() == 2);
            assertTrue(backend.request("/ping/a").getPath().endsWith("u=http%3A%2F%2Flocalhost%3A8080%2Fweb%2Foffer%3Fx%3D1"));
            assertTrue(backend.request("/ping/b") != null);
        }
    }
}
