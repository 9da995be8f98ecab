package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job 12: a deep link opens its screen; a service link is looked up by its slug and opens the service's form. */
@RunWith(AppRunner.class)
public class DeepLinkTest {

    /** The country chosen on the first run, as CountrySelectionActivity stores it. */
    static void chooseCountry() {
        // Frames come only as the looper's clock moves, so the home's endless loading animation ends each idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        SettingsController.getInstance().changeApiCountry(SettingsController.getInstance().getCountryList().get("NG"), false);
    }

    /** The home as a notification's deep link opens it (OneMessagingService puts the link under "pay.extra.push"). */
    private static HomeView openHome(Intent intent) {
        chooseCountry();
        return Robolectric.buildActivity(HomeView.class, intent).setup().get();
    }

    /** The next started activity of that class, or null; others are skipped. */
    private static Intent started(Activity activity, Class<?> screen) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aReferralLinkOpensTheReferralScreen() throws Exception {
        try (Backend backend = new Backend()) {
            HomeView home = openHome(new Intent().putExtra("pay.extra.push", "https://www.localhost/raf"));
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = started(home, ReferralActivity.class)) != null);
        }
    }

    @Test
    public void aServiceLinkIsLookedUpByItsSlugAndOpensTheForm() throws Exception {
        try (Backend backend = new Backend()) {
            // A link from outside the app (a message, another app) reaches the splash's routing.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jumiaoneapp://services/airtime")).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(SplashActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
            // The splash hands the link on to the home, which looks the slug up.
            HomeView home = openHome(new Intent().setData(link.getData()));
            Intent[] form = new Intent[1];
            Backend.await(() -> (form[0] = started(home, FormActivity.class)) != null);
            assertEquals("3", form[0].getStringExtra("service"));
            assertEquals("12", form[0].getStringExtra("digital_service"));
            assertEquals("Bills", form[0].getStringExtra("title"));
            RecordedRequest query = backend.request("/_api");
            assertTrue(query.getBody().readUtf8().contains("services/airtime"));
        }
    }

    @Test
    public void anUnknownServiceSlugOpensNoForm() throws Exception {
        try (Backend backend = new Backend()) {
            HomeView home = openHome(new Intent().putExtra("pay.extra.push", "https://www.localhost/services/nothing"));
            Backend.await(() -> backend.request("/_api") != null);
            long answered = System.currentTimeMillis() + 1000;
            Backend.await(() -> System.currentTimeMillis() > answered);
            assertNull(started(home, FormActivity.class));
        }
    }

    @Test
    public void aReferralInviteKeepsItsToken() throws Exception {
        try (Backend backend = new Backend()) {
            openHome(new Intent().setData(Uri.parse("jumiaoneapp://referral?token=abc123")));
            assertEquals("abc123", PreferenceStore.getString("referee"));
        }
    }
}
