/*
 * Process-wide holder of the selected country and language. A static map of country configs, keyed
 * by code in insertion order, is built lazily from ConfigurationManager's country list or added to
 * through markCountryAsAvailable. The selected country is resolved from the stored country code.
 * Getters refill the map and the selection on demand when they are missing. changeApiCountry
 * switches the selection, asks RestClient to update its API URLs and persists the choice only if
 * that update succeeds.
 */
package com.galtetia.one.controller;

import app.core.PreferenceStore;
import app.core.ContextualModelComparator;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.model.Language;
import com.galtetia.one.model.locale.BaseContextualModel;
import com.galtetia.one.model.locale.Countries;
import com.galtetia.one.model.locale.CountryConfig;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.net.RestClient;
import com.galtetia.one.ui.i18n.Dictionary;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Comparator;
import java.util.LinkedHashMap;

@Keep
@Instrumented
public class SettingsController {

    public static final String PREF_KEY_COUNTRY_CODE = "countryCode";
    private static final String PREF_KEY_COUNTRY = "country";

    protected Comparator<BaseContextualModel> mDefaultComparator = new ContextualModelComparator();

    /**
     * Static, so the map is shared by every caller and can be filled before the singleton exists.
     */
    private static LinkedHashMap<String, CountryConfig> sCountries = null;

    private static SettingsController sSettingsController = null;

    private CountryConfig mSelectedCountry;

    protected Language mSelectedLanguage;

    //Singleton Creation
    private SettingsController() {
        // getCountryList may already set a selection inside fillCountriesList. The stored-code
        // lookup below then overrides it, giving null if the code is not in the map.
        String country = PreferenceStore.getString(PREF_KEY_COUNTRY_CODE);
        getCountryList();
        if ((country != null) && (sCountries != null)) {
            mSelectedCountry = sCountries.get(country);
        }
    }

    public static SettingsController getInstance() {
        if (sSettingsController == null) {
            // Built on the first call, from the preferences as they stand at that moment.
            sSettingsController = new SettingsController();
        }
        return sSettingsController;
    }

    public static void markCountryAsAvailable(CountryConfig country) {
        if (sCountries == null) {
            sCountries = new LinkedHashMap<>();
        }
        // Putting the same code twice replaces the config, and LinkedHashMap keeps the first
        // insertion position.
        sCountries.put(country.getCode(), country);
    }

    public void changeApiCountry(CountryConfig country, boolean setDefaultParentCategory) {
        // The in-memory selection changes even when the URL update below fails; only the persisted
        // values depend on it.
        mSelectedCountry = country;

        // Update api endpoint
        if (RestClient.getInstance().updateApiUrls()) {
            if (mSelectedCountry != null) {

                PreferenceStore.putString(PREF_KEY_COUNTRY_CODE, mSelectedCountry.getCode());

                Gson gson = new GsonBuilder().create();
                // The whole config is stored as JSON alongside its code.
                PreferenceStore.putString(PREF_KEY_COUNTRY, GsonInstrumentation.toJson(gson, mSelectedCountry));

                // Clears the stored translation timestamp each time a country is persisted.
                PreferenceStore.putString("prefsTranslationTimestamp", "");


            }
        }
    }

    public void fillCountriesList() {

        // When the configured list is null or empty, the map and selection are left as they were.
        if ((ConfigurationManager.getCoutriesList() != null) && (!ConfigurationManager.getCoutriesList().isEmpty())) {

            sCountries = new LinkedHashMap<>();
            for (Countries.Country countryCode : ConfigurationManager.getCoutriesList()) {
                CountryConfig country = ConfigurationManager.getCountryConfig(countryCode.getConfig());
                // Configs that cannot be resolved are skipped and logged. Any exception thrown
                // while logging is swallowed, so the loop carries on.
                if (country != null)
                    sCountries.put(country.getCode(), country);
                else
                {
                    try{

                        FirebaseCrashlytics.getInstance().log("CountryConfig-null");

                    }catch (Exception e){

                    }
                }
            }

            // Use the stored country, falling back to Nigeria
            String country = PreferenceStore.getString(PREF_KEY_COUNTRY_CODE);
            // A stored code that is missing from the map gives null, not the fallback. The
            // fallback applies when no code is stored or the map ended up empty, and in the empty
            // case that lookup also returns null.
            if (country != null && sCountries != null && !sCountries.isEmpty()) {
                mSelectedCountry = sCountries.get(country);
            } else {
                mSelectedCountry = sCountries.get("NG");
            }

        }

    }

    /**
     * Looks in the map and gets the #CountryConfig that matches the
     * {@link SettingsController#PREF_KEY_COUNTRY_CODE} in the shared preferences
     *
     * @return The country config that's currently selected or null if one is not set
     */
    public CountryConfig getApiCountry() {
        // Can still return null when the country list is unavailable.
        if (mSelectedCountry == null) {
            fillCountriesList();
        }
        return mSelectedCountry;
    }

    public LinkedHashMap<String, CountryConfig> getCountryList() {

        // Can still return null when nothing has been loaded or added.
        if (sCountries == null) {
            fillCountriesList();
        } else if (sCountries.isEmpty()) {
            fillCountriesList();
        }

        return sCountries;
    }

    public String getSelectedCurrency() {
        if (mSelectedCountry == null) {
            fillCountriesList();
        }
        // Returns an empty string when no country can be resolved.
        return ((mSelectedCountry != null) ? mSelectedCountry.getCurrencyCode() : "");
    }

    public Language getSelectedLanguage() {
        if (mSelectedLanguage == null) {
            // Derived once from the current locale's toString form and cached; initLanguage
            // replaces it.
            mSelectedLanguage = Language.Companion.fromLanguageCode(Dictionary.getCurrentLocale().toString());
        }
        return mSelectedLanguage;
    }


    public void initLanguage(String languageCode) {
        // Also applies the language to the application context straight away.
        mSelectedLanguage = Language.Companion.fromLanguageCode(languageCode);
        mSelectedLanguage.apply(GaltetiaOneApp.getAppContext());
    }


}
