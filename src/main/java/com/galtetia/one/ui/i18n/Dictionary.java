/*
 * Resolves the app's locale from a saved choice or from the device locale matched against the API
 * country's supported languages. It downloads translated string segments page by page, keeps them
 * in a static map, and saves that map as JSON in preferences. translate looks up resource entry
 * names in that map and falls back to string resources built for the chosen locale. init must run
 * first, since it creates the localized Resources and loads the saved map. fetchInfoTranslations
 * compares the matching project file's update time with the saved timestamp and starts the paged
 * download only when the file is newer or no timestamp exists.
 */
package com.galtetia.one.ui.i18n;

import app.core.Logger;
import app.core.PreferenceStore;
import app.core.TimestampUtils;
import app.core.ViewUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.Language;
import com.galtetia.one.model.SupportedLanguage;
import com.galtetia.one.model.strings.BaseProject;
import com.galtetia.one.model.strings.ProjectFile;
import com.galtetia.one.model.strings.Segment;
import com.galtetia.one.model.strings.StoredDictionary;
import com.galtetia.one.model.strings.Translation;
import com.galtetia.one.net.RestClient;
import com.galtetia.one.net.strings.IWebTranslateItService;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Keep
@Instrumented
public class Dictionary {

    /**
     * Preference key for the JSON-serialized StoredDictionary that setLanguage reads back into
     * sCurrentDictionary.
     */
    public static final String PREFERENCE_TRANSLATIONS_STORED = "prefsTranslationStored";
    /**
     * Preference key for the last project-file updatedAt value, used to decide whether a new
     * download is needed.
     */
    public static final String PREFERENCE_TRANSLATION_TIMESTAMP = "prefsTranslationTimestamp";
    /**
     * Preference key for the Gson JSON form of the chosen Locale; when it is absent or empty, the
     * locale is derived from the device again.
     */
    public static final String PREFERENCE_SELECTED_LOCALE = "prefsSelectedLocale";
    /**
     * Resources built for the chosen locale by initResourcesForLanguage; translate reads entry
     * names and fallback strings from it.
     */
    public static Resources sResourceForCurrentLanguage;
    /**
     * Maps a resource entry name to its downloaded Translation, and setLanguage replaces it with
     * the copy read back from preferences.
     */
    protected static Map<String, Translation> sCurrentDictionary;
    protected static String sCurrentLanguage;

    public static Locale getCurrentLocale() {

        Locale defaultLocale = ViewUtils.getDefaultLocale();

        try {
            // A saved locale takes priority, and only when none is saved is the device locale
            // matched against the supported languages.
            if (PreferenceStore.getString(PREFERENCE_SELECTED_LOCALE) != null && !PreferenceStore.getString(
                    PREFERENCE_SELECTED_LOCALE).isEmpty()) {
                Gson gson = new GsonBuilder().create();
                defaultLocale = gson.fromJson(
                        PreferenceStore.getString(PREFERENCE_SELECTED_LOCALE), Locale.class);
                // Applies the saved language to the app context on every call, not only when it is
                // first resolved.
                Language.Companion.fromLanguageCode(defaultLocale.toString())
                                  .apply(GaltetiaOneApp.getAppContext());
            } else {
                // Starting value when there is no country data or no supported language matches
                // the device.
                Language deviceLocaleElement = new Language("en", "US");

                if (defaultLocale != null && SettingsController.getInstance().getApiCountry() != null
                        && SettingsController.getInstance().getApiCountry()
                                                               .getSupportedLanguages() != null) {
                    List<SupportedLanguage> supportedLanguages =
                            SettingsController.getInstance().getApiCountry()
                                              .getSupportedLanguages();

                    if (supportedLanguages != null && !supportedLanguages.isEmpty()) {
                        // Without a match, the first supported language is used, so the order of
                        // the supported list decides the default.
                        deviceLocaleElement =
                                Language.Companion.fromLanguageCode(
                                        supportedLanguages.get(0).getCode().toLowerCase());

                        for (SupportedLanguage element : supportedLanguages) {
                            // Matches on an equal code or on a code that begins with the device
                            // language, e.g. device "pt" matches supported code "pt-br"; the
                            // Language is then built from the device language, not from the
                            // supported code.
                            if (defaultLocale.getLanguage().toLowerCase().equals(
                                    element.getCode().toLowerCase()) || element.getCode()
                                                                               .toLowerCase()
                                                                               .startsWith(
                                                                                       defaultLocale
                                                                                               .getLanguage()
                                                                                               .toLowerCase())) {
                                deviceLocaleElement =
                                        Language.Companion.fromLanguageCode(
                                                defaultLocale.getLanguage().toLowerCase());
                                deviceLocaleElement.apply(GaltetiaOneApp.getAppContext());
                                defaultLocale = new Locale(deviceLocaleElement.getTag(),
                                        deviceLocaleElement.getCountry());
                                // Saves the match so later calls go through the saved-locale
                                // branch and skip this search.
                                PreferenceStore.putString(PREFERENCE_SELECTED_LOCALE,
                                        new Gson().toJson(defaultLocale));
                                break;
                            }
                        }
                    }

                }

                // Runs whether or not a match was found, so the returned Locale always comes from
                // deviceLocaleElement in this branch; with no country data it becomes en_US.
                defaultLocale = new Locale(deviceLocaleElement.getTag(),
                        deviceLocaleElement.getCountry());
            }

        } catch (Exception e) {
            // keep the locale resolved so far
        }

        return defaultLocale;
    }

    /**
     * Resolves the language the same way as getCurrentLocale but from the given context's locale,
     * and it neither applies nor saves the result.
     */
    public static Language getCurrentLanguage(Context context) {

        Language defaultLocale = new Language("en", "US");

        try {
            if (PreferenceStore.getString(PREFERENCE_SELECTED_LOCALE) != null && !PreferenceStore.getString(
                    PREFERENCE_SELECTED_LOCALE).isEmpty()) {
                Gson gson = new GsonBuilder().create();
                return Language.Companion.fromLanguageCode(gson.fromJson(
                        PreferenceStore.getString(PREFERENCE_SELECTED_LOCALE), Locale.class)
                        .toString());
            } else {
                Locale deviceLocale = ViewUtils.getLocale(context);

                if (deviceLocale != null && SettingsController.getInstance().getApiCountry() != null
                        && SettingsController.getInstance().getApiCountry()
                                                              .getSupportedLanguages() != null) {

                    List<SupportedLanguage> supportedLanguages =
                            SettingsController.getInstance().getApiCountry()
                                              .getSupportedLanguages();

                    if (supportedLanguages != null && !supportedLanguages.isEmpty()) {
                        defaultLocale =
                                Language.Companion.fromLanguageCode(
                                        supportedLanguages.get(0).getCode().toLowerCase());

                        for (SupportedLanguage element : supportedLanguages) {
                            if (deviceLocale.getLanguage().toLowerCase().equals(
                                    element.getCode().toLowerCase()) || element.getCode()
                                                                               .toLowerCase()
                                                                               .startsWith(
                                                                                       deviceLocale
                                                                                               .getLanguage()
                                                                                               .toLowerCase())) {
                                // Returns at the first supported code that equals or begins with
                                // the device language; otherwise the first supported language, or
                                // en-US, is returned.
                                return Language.Companion.fromLanguageCode(
                                        deviceLocale.getLanguage().toLowerCase());
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // keep the language resolved so far
        }

        return defaultLocale;
    }

    /**
     * Saves the locale built from the given code, and getCurrentLocale returns it on its next
     * call.
     */
    public static void setCurrentLocale(String localeString) {
        Language deviceLocaleElement = Language.Companion.fromLanguageCode(localeString);
        Locale localeObject =
                new Locale(deviceLocaleElement.getTag(), deviceLocaleElement.getCountry());
        PreferenceStore.putString(PREFERENCE_SELECTED_LOCALE,
                new Gson().toJson(localeObject));
    }

    /**
     * After removal, the next getCurrentLocale call derives the locale from the device again and
     * saves it.
     */
    public static void removeSelectedLocale() {
        PreferenceStore.remove(PREFERENCE_SELECTED_LOCALE);
    }

    /**
     * Callback that requests segment pages one after another and merges each page into the
     * dictionary until an empty page or a non-200 reply.
     */
    static class TranslationFetcher implements Callback<List<Segment>> {

        private final String locale;
        private RestClient restClient;
        private int page;

        /**
         * restClient and page are still at their defaults here, so the client is always fetched
         * and page always starts at IWebTranslateItService.VERSION.
         */
        public TranslationFetcher() {
            if (restClient == null) {
                restClient = RestClient.getInstance();
            }
            page = page == 0 ? IWebTranslateItService.VERSION : page;
            locale = SettingsController.getInstance().getSelectedLanguage().toString();
        }

        public void fetch() {
            if (locale != null) {
                Call<List<Segment>> call = restClient.getTranslateService()
                                                     .getStrings(locale.replace("_", "-"), page);
                // Runs asynchronously, and the next page is requested only from onResponse, so
                // only one request of a chain is in flight at a time.
                call.enqueue(this);
            }
        }

        @Override
        public void onResponse(Call<List<Segment>> call,
                Response<List<Segment>> response) {
            if (response.code() == 200 && response.body() != null) {
                List<Segment> list = response.body();
                // Each page is merged and saved before the next one is requested.
                extractTranslations(list);

                if (list != null && !list.isEmpty()) {
                    // A non-empty page moves on to the next page number, and an empty page ends
                    // the chain.
                    page++;
                    fetch();
                } else {
                    Logger.debug("dict", "finished translation retrieval");
                }
            } else {
                Logger.debug("dict", "finished translation retrieval");
            }
        }

        @Override
        public void onFailure(Call<List<Segment>> call, Throwable t) {
            // Ends the chain, and pages merged before the failure stay saved.
            Logger.warn("dict", "error in translation retrieval");
        }

    }

    /**
     * Callback that reads the project's file list and starts TranslationFetcher only when the file
     * for the current locale has changed.
     */
    static class TranslationInfoFetcher implements Callback<BaseProject> {

        private RestClient restClient;

        public TranslationInfoFetcher() {
            if (restClient == null) {
                restClient = RestClient.getInstance();
            }
        }

        public void fetch() {
            Call<BaseProject> call = restClient.getTranslateInfoService().getInfo();
            call.enqueue(this);
        }

        @Override
        public void onResponse(Call<BaseProject> call,
                Response<BaseProject> response) {
            if (response.code() == 200 && response.body() != null) {
                BaseProject baseList = response.body();
                List<ProjectFile> list;

                if (baseList != null && baseList.getProject() != null
                        && baseList.getProject().getProjectFiles() != null
                        && !baseList.getProject().getProjectFiles().isEmpty()) {

                    list = baseList.getProject().getProjectFiles();

                    // getCurrentLocale is called again in the loop condition, and each call
                    // re-reads the saved locale and applies it to the app context.
                    String currentLocale = ViewUtils.toLocaleCode(getCurrentLocale());
                    for (ProjectFile projectFile : list) {
                        // Only the first file whose code equals the full locale code or begins
                        // with its language (case-insensitive) is used, e.g. "de-CH" for language
                        // "de".
                        if (projectFile.getLocaleCode().equals(currentLocale)
                                || projectFile.getLocaleCode().toLowerCase().startsWith(
                                getCurrentLocale().getLanguage().toLowerCase())) {

                            String timestamp =
                                    PreferenceStore.getString(PREFERENCE_TRANSLATION_TIMESTAMP);

                            if (timestamp != null && !timestamp.isEmpty()) {
                                // The download starts only when the saved timestamp is earlier
                                // than the file's updatedAt.
                                if (TimestampUtils.isBefore(timestamp,
                                        projectFile.getUpdatedAt())) {
                                    fetchTranslations();
                                }

                            } else {
                                fetchTranslations();
                            }

                            // The new timestamp is saved as soon as the download has been started,
                            // not when it completes.
                            PreferenceStore.putString(PREFERENCE_TRANSLATION_TIMESTAMP,
                                    projectFile.getUpdatedAt());
                            break;
                        }
                    }
                }
            } else {
                Logger.debug("dict", "finished info translation retrieval");
            }
        }

        @Override
        public void onFailure(Call<BaseProject> call, Throwable t) {
            Logger.warn("dict", "error in translation info retrieval");
        }
    }

    public static void fetchInfoTranslations() {
        new TranslationInfoFetcher().fetch();
    }

    public static void fetchTranslations() {
        new TranslationFetcher().fetch();
    }

    /**
     * Synchronized so that merges from separate callbacks do not interleave their map updates and
     * saves.
     */
    @SuppressWarnings("pmd:NPathComplexity")
    private synchronized static void extractTranslations(List<Segment> list) {
        if (list != null) {
            for (Segment item : list) {
                String key = item.getKey();

                if (item.getTranslations() != null) {
                    for (Translation translation : item.getTranslations()) {
                        // Segments with an empty key and translations with no locale are skipped.
                        if (translation != null && key != null && !key.isEmpty()
                                && translation.getLocale() != null && !translation.getLocale()
                                                                                  .isEmpty()) {
                            if (getCurrentLocale() != null) {
                                // only the first translation of the current locale is stored
                                if (translation.getLocale()
                                               .equals(getCurrentLocale().getLanguage()) || (
                                        translation.getLocale()
                                                   .equals(getCurrentLocale().getLanguage()
                                                           + "-"
                                                           + getCurrentLocale().getCountry()))) {
                                    // A later page with the same key replaces the earlier entry.
                                    sCurrentDictionary.put(key, translation);
                                    Logger.debug("dictionary-webtranslate",
                                            key + " " + translation.getText());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Saves the whole map, even when the list is null, and then reloads it with setLanguage,
        // which replaces sCurrentDictionary with the deserialized copy.
        StoredDictionary storedDictionary = new StoredDictionary();
        storedDictionary.setCurrentDictionary(sCurrentDictionary);
        Gson gson = new GsonBuilder().create();
        PreferenceStore.putString(PREFERENCE_TRANSLATIONS_STORED, gson.toJson(storedDictionary));
        setLanguage();
    }

    /**
     * Must run before translate, because it sets sResourceForCurrentLanguage and loads the saved
     * dictionary.
     */
    public static void init(String initLanguage, Context context) {
        sCurrentLanguage = initLanguage;

        Language currentLanguage = Language.Companion.fromLanguageCode(initLanguage);
        // The Language tag is used as the Locale language, the same way getCurrentLocale builds
        // its Locale.
        Locale appLocale = new Locale(currentLanguage.getTag(), currentLanguage.getCountry());

        initResourcesForLanguage(appLocale, context);
        setLanguage();

        if (sCurrentDictionary == null) {
            sCurrentDictionary = new HashMap<>();
        }
    }

    /**
     * Removes only the saved JSON; the map in memory stays until setLanguage runs again.
     */
    public static void removeLanguage() {
        PreferenceStore.remove(PREFERENCE_TRANSLATIONS_STORED);
    }

    public static boolean isResourceLanguageAvailable() {
        return sResourceForCurrentLanguage != null;
    }

    /**
     * This function fills the sCurrentDictionary variable by fetching its content from
     * shared preferences a json string. The latter is translated in a map<key,translation> by Gson.
     * If for any reason cannot be found the map is initialized with an empty one.
     */
    public static void setLanguage() {
        // Gson returns null for a missing (null) or empty preference string, which leads to the
        // empty-map branch.
        Gson gson = new GsonBuilder().create();
        StoredDictionary storedDictionary =
                gson.fromJson(PreferenceStore.getString(PREFERENCE_TRANSLATIONS_STORED),
                        StoredDictionary.class);

        if (storedDictionary != null) {
            sCurrentDictionary = storedDictionary.getCurrentDictionary();
        } else {
            sCurrentDictionary = new HashMap<>();
        }

        // Covers a stored object whose map is null.
        if (sCurrentDictionary == null) {
            sCurrentDictionary = new HashMap<>();
            Logger.warn("dict",
                    "language not available! " + "Fallback strings in xml will be used!");
        }
    }

    /**
     * This function looks up the entry name of the given resource id in the current
     * dictionary and returns its text, falling back to the string resource itself.
     */
    @SuppressWarnings("pmd:NPathComplexity")
    public static String translate(int resourcePosition) {
        String key = null;
        try {
            // The entry name, not the numeric id, is the dictionary key, so ids resolve the same
            // way across builds.
            key = Dictionary.sResourceForCurrentLanguage.getResourceEntryName(resourcePosition);
            String result = null;
            if (key != null) {
                // A key missing from the map makes get return null, and the getText call then
                // throws, which the general catch below logs before falling through to the
                // resource string.
                result = (Dictionary.sCurrentDictionary.get(key).getText());
            }
            // An empty translation also falls through to the resource string.
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (Resources.NotFoundException e) {
            Logger.warn("dict", resourcePosition + " does not exist!");
        } catch (Exception ex) {
            Logger.error("dict", "failed getting string for key " + (key == null
                    ? "[not even the key is known] " + resourcePosition : key) + " due to " + ex);
        }
        // If the resource lookup fails too, e.g. when init has not run and the Resources are null,
        // an empty string is returned.
        String result = "";
        try {
            result = sResourceForCurrentLanguage.getString(resourcePosition);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static void initResourcesForLanguage(Locale language, Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Changes a copy, so the context's own configuration keeps its locale.
            Configuration conf = new Configuration(configuration);
            conf.setLocale(language);
            // createConfigurationContext returns a context whose Resources resolve strings for the
            // given locale.
            Context localizedContext = context.createConfigurationContext(conf);
            sResourceForCurrentLanguage = localizedContext.getResources();
        } catch (Exception e) {
            Logger.critical("dict",
                    "failed getting resources (Locale) for language " + language.getLanguage());
            // On failure the context's own Resources are used, so isResourceLanguageAvailable
            // still returns true.
            sResourceForCurrentLanguage = context.getResources();
        }
    }
}
