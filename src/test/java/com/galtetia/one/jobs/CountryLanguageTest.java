package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.AccountCountrySelectionActivity;
import com.galtetia.one.activity.AccountLanguageSelectionActivity;
import com.galtetia.one.activity.CountrySelectionActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 2: the user picks the country and the language; the texts then come from the translations
 * service in that language. The account screens restart the app 100 ms after a change: these
 * tests check what the change stored before the clock gets there.
 */
@RunWith(AppRunner.class)
public class CountryLanguageTest {

    private static final String NIGERIA_EN_FR = "{\"country_name\": \"Nigeria\", \"country_domain\": \".one.localhost\","
            + " \"country_code\": \"NG\", \"api\": {\"one\": \"http://localhost:8080/one/\"},"
            + " \"supported_languages\": [{\"code\": \"en_NG\", \"label\": \"English\"},"
            + " {\"code\": \"fr_NG\", \"label\": \"Fran\u00e7ais\"}]}";

    private static void choose(Activity screen, int list, int row, int button) {
        RecyclerView recycler = screen.findViewById(list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(row).performClick();
        screen.findViewById(button).performClick();
    }

    @Test
    public void choosingAnotherLanguageSwitchesTheLocale() throws Exception {
        AppStartTest.remoteSettings("country_ng", NIGERIA_EN_FR);
        PreferenceStore.putString("countryCode", "NG");
        AccountLanguageSelectionActivity screen =
                Robolectric.buildActivity(AccountLanguageSelectionActivity.class).setup().get();
        choose(screen, R.id.account_language_recycler, 1, R.id.account_select_language_button);
        assertEquals("fr", Dictionary.getCurrentLocale().getLanguage());
        assertEquals("fr", com.galtetia.one.controller.SettingsController.getInstance().getSelectedLanguage().getTag());
    }

    @Test
    public void theStartFetchesTheTextsOfTheChosenLanguage() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/translations/api/projects/proj_pvt_YOUR_PROJECT_TOKEN.json",
                    "{\"project\": {\"project_files\": [{\"locale_code\": \"fr\", \"updated_at\": \"2026-12-01T10:00:00Z\"}]}}");
            backend.on("strings.json?locale=fr-NG&page=1",
                    "[{\"id\": 1, \"key\": \"next\", \"translations\": [{\"id\": 1, \"locale\": \"fr\", \"text\": \"Suivant\"}]}]");
            backend.on("strings.json", "[]");
            AppStartTest.remoteSettings("country_ng", NIGERIA_EN_FR);
            PreferenceStore.putString("countryCode", "NG");
            // As the language screen left it; the restarted app reads it at its start.
            Dictionary.setCurrentLocale("fr_NG");
            GaltetiaOneApp.initLocale();

            Robolectric.buildActivity(SplashActivity.class).setup();
            Backend.await(() -> backend.request("page=2") != null);
            Backend.await(() -> "Suivant".equals(Dictionary.translate(R.string.next)));
            CountrySelectionActivity countries =
                    Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
            assertEquals("Suivant", ((Button) countries.findViewById(R.id.select_country_button)).getText().toString());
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
