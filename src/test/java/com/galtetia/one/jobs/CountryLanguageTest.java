package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Device;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.AccountCountrySelectionActivity;
import com.galtetia.one.activity.AccountLanguageSelectionActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.ui.i18n.Dictionary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Job 2: the user picks the country and the language; the texts then come from the translations
 * service in that language. The account screens restart the app (a new process) 100 ms after a
 * change: these tests check what the change stored before the clock gets there, and start the
 * app again as the restart does.
 */
@RunWith(AppRunner.class)
public class CountryLanguageTest {

    private static void choose(Activity screen, int list, int row, int button) {
        RecyclerView recycler = screen.findViewById(list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(row).performClick();
        screen.findViewById(button).performClick();
    }

    @Test
    public void choosingAnotherLanguageRestartsThroughTheSplashInThatLanguage() throws Exception {
        try (Backend backend = new Backend()) {
            // the device's Play services as a phone has them (the app asks them for its advertising id)
            Device.installPlayServices();
            AppStartTest.remoteConfigFetchedRecently();
            PreferenceStore.putString("countryCode", "KE");
            AccountLanguageSelectionActivity screen =
                    Robolectric.buildActivity(AccountLanguageSelectionActivity.class).setup().get();
            choose(screen, R.id.account_language_recycler, 1, R.id.account_select_language_button);
            assertEquals("sw", Dictionary.getCurrentLocale().getLanguage());

            // The screen then restarts the app: the old process ends with the restart it scheduled,
            // the new one starts its SDKs, reads the stored language and opens the launcher.
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
            GaltetiaOneApp.initSdks();
            Application app = ApplicationProvider.getApplicationContext();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashActivity.class, Intent.makeRestartActivityTask(launcher.getComponent())).setup();
            Intent home = AppStartTest.nextStarted(Shadows.shadowOf(app)::getNextStartedActivity);
            assertEquals(HomeView.class.getName(), home.getComponent().getClassName());
            Backend.await(() -> "Hifadhi".equals(Dictionary.translate(R.string.account_language_selection_bottom_button)));
            AccountLanguageSelectionActivity again =
                    Robolectric.buildActivity(AccountLanguageSelectionActivity.class).setup().get();
            assertEquals("Hifadhi", ((Button) again.findViewById(R.id.account_select_language_button)).getText().toString());
        }
    }

    @Test
    public void choosingAnotherCountryStoresItAndPickingTheSameOneJustCloses() throws Exception {
        PreferenceStore.putString("countryCode", "NG");
        AccountCountrySelectionActivity same =
                Robolectric.buildActivity(AccountCountrySelectionActivity.class).setup().get();
        choose(same, R.id.account_country_recycler, 0, R.id.account_select_country_button);
        assertTrue(same.isFinishing());

        PreferenceStore.putString(Dictionary.PREFERENCE_TRANSLATIONS_STORED, "{}");
        AccountCountrySelectionActivity other =
                Robolectric.buildActivity(AccountCountrySelectionActivity.class).setup().get();
        choose(other, R.id.account_country_recycler, 1, R.id.account_select_country_button);
        assertEquals("KE", PreferenceStore.getString("countryCode"));
        assertTrue(PreferenceStore.getString(Dictionary.PREFERENCE_TRANSLATIONS_STORED).isEmpty());
        assertFalse(other.isFinishing());
    }
}
