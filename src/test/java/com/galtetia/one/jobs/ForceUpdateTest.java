/*
 * Checks where the splash screen leads once the remote settings hold a forced-update flag and
 * version. remoteSettings writes both values through AppStartTest's helper. splashStarts builds a
 * new SplashActivity and returns the intent it starts, so each call reads the settings written
 * just before it. As the tests show, version 5.8.0 with the flag on opens the update screen, while
 * 5.7.2, or a false flag, goes on to country selection. The update screen ignores back, and its
 * button starts a view intent to the store.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.CountrySelectionActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.UpdateActivity;
import com.galtetia.one.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 23: the remote settings can force an update; the app then only offers the store. */
@RunWith(AppRunner.class)
public class ForceUpdateTest {

    /**
     * Both values are passed as strings, the flag as "true" or "false", as the remote settings
     * hold them.
     */
    private static void remoteSettings(String required, String version) {
        AppStartTest.remoteSettings("force_update_required", required, "force_update_current_version", version);
    }

    private static Intent splashStarts() {
        // A new splash is set up on each call, so a second call in one test sees the newest
        // settings.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppStartTest.nextStarted(Shadows.shadowOf(splash)::getNextStartedActivity);
    }

    @Test
    public void newerRequiredVersionOpensUpdateScreenThatOpensTheStore() throws Exception {
        try (Backend backend = new Backend()) {
            remoteSettings("true", "5.8.0");
            Intent next = splashStarts();
            assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());

            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
            assertEquals("Update available", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
            // Back is refused: the screen stays open, so the store button is the only way on.
            update.onBackPressed();
            assertFalse(update.isFinishing());
            // The click both starts the store intent and finishes the screen, as the asserts below
            // check.
            update.findViewById(R.id.update_button).performClick();
            Intent store = Shadows.shadowOf(update).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("http://localhost:8080/store/", store.getDataString());
            assertTrue(update.isFinishing());
        }
    }

    @Test
    public void sameVersionOrUpdateNotRequiredGoesOn() throws Exception {
        try (Backend backend = new Backend()) {
            remoteSettings("true", "5.7.2");
            assertEquals(CountrySelectionActivity.class.getName(), splashStarts().getComponent().getClassName());
            // Even a far higher version does not force an update while the flag is false.
            remoteSettings("false", "9.0.0");
            assertEquals(CountrySelectionActivity.class.getName(), splashStarts().getComponent().getClassName());
        }
    }
}
