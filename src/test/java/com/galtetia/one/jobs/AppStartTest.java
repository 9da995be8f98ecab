package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.CountrySelectionActivity;
import com.galtetia.one.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the app starts at the splash screen; on the first run it asks for the country. */
@RunWith(AppRunner.class)
public class AppStartTest {

    @Test
    public void firstRunAsksForTheCountry() throws Exception {
        try (Backend backend = new Backend()) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = Shadows.shadowOf(splash);
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
            assertEquals(CountrySelectionActivity.class.getName(), next[0].getComponent().getClassName());
        }
    }
}
