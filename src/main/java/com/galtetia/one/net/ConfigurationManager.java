/*
 * Static helpers that read per-country settings from Firebase Remote Config. A country id is used
 * as a Remote Config key whose JSON string is parsed into CountryConfig, which the other helpers
 * then query for an API block or a single attribute. The countries list starts from the bundled
 * remote config defaults XML and is replaced by the remote value when that parses. No instance
 * state is kept; each read goes to the FirebaseRemoteConfig singleton.
 */
package com.galtetia.one.net;

import app.core.JsonUtils;
import app.core.Logger3;

import androidx.annotation.Keep;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.model.CountryApi;
import com.galtetia.one.model.locale.Countries;
import com.galtetia.one.model.locale.CountryConfig;

import java.util.List;
import java.util.Map;

@Keep
public class ConfigurationManager {

    public static final String ATTRIBUTE_COUNTRY_DOMAIN = "country_domain";
    public static final String ATTRIBUTE_API_URL = "api";
    public static final String ATTRIBUTE_VERSION = "version";
    public static final String ATTRIBUTE_WEBSITE_URL = "website";
    public static final String ATTRIBUTE_COUNTRY_BASE64 = "flag_base64";
    private static final String PREF_KEY_LOCAL_CONFIGS = "localConfigs";
    public static final String WEBVIEW_PAYMENT_INSTRUMENTS = "account/payment/instrument";
    public static final String WEBVIEW_PAYMENT_TRANSACTIONS_INSTRUMENTS = "account/transactions";

    public static void init(String countryId, boolean isFirebaseInitialized) {
    }

    /**
     * Looks up the country id as a Remote Config key and parses its JSON string into CountryConfig
     * through JsonUtils.
     */
    public static CountryConfig getCountryConfig(String id) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String jsonString = firebaseRemoteConfig.getString(id);
        return JsonUtils.fromJson(jsonString, CountryConfig.class);
    }


    /**
     * The website attribute prefers getWebsites() and falls back to getApi(); any other attribute
     * uses getApi() only. A null config, null blocks or an exception yield null. Example:
     * ATTRIBUTE_WEBSITE_URL with websites null and api set returns the api block.
     */
    public static CountryApi getCountryConfigApis(CountryConfig countryConfig, String attribute) {
        CountryApi countryApi = null;
        try {
            if (countryConfig != null) {
                if (ATTRIBUTE_WEBSITE_URL.equals(attribute)) {
                    if (countryConfig.getWebsites() != null) {
                        countryApi = countryConfig.getWebsites();
                    } else {
                        if (countryConfig.getApi() != null) {
                            countryApi = countryConfig.getApi();
                        }
                    }
                } else if (countryConfig.getApi() != null) {
                    countryApi = countryConfig.getApi();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryApi;
    }

    /**
     * Only country_domain and flag_base64 are recognised; any other attribute, ATTRIBUTE_API_URL
     * and ATTRIBUTE_VERSION included, returns null, as does a null config.
     */
    public static String getAttribute(CountryConfig countryConfig, String attribute) {
        String attr = null;
        try {
            if (countryConfig != null) {
                if (ATTRIBUTE_COUNTRY_DOMAIN.equals(attribute)) {
                    attr = countryConfig.getCountryDomain();
                } else if (ATTRIBUTE_COUNTRY_BASE64.equals(attribute)) {
                    attr = countryConfig.getFlagBase64();
                }
            }
        } catch (Exception e) {
            Logger3.log("LocaleManager", "Attribute country not available");
        }
        return attr;
    }

    /**
     * Parses the bundled defaults first, then takes the remote "countries" JSON whenever it parses
     * to a non-null Countries; if the list is still null, the defaults are parsed again.
     */
    public static List<Countries.Country> getCoutriesList() {
        Map defaultHashMap = DefaultsXmlParser.getDefaultsFromXml(GaltetiaOneApp.getAppContext(), R.xml.remote_config_defaults);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // getCountries() is called straight on the parse result, so the bundled defaults must hold
        // valid countries JSON.
        List<Countries.Country> countriesList = JsonUtils.fromJson((String) defaultHashMap.get("countries"), Countries.class).getCountries();
        // The remote string is parsed twice, once to test and once to use; a remote Countries
        // whose list is null swaps in null, which the next check repairs.
        if (JsonUtils.fromJson(firebaseRemoteConfig.getString("countries"), Countries.class) != null) {
            countriesList = JsonUtils.fromJson(firebaseRemoteConfig.getString("countries"), Countries.class).getCountries();
        }
        if (countriesList == null) {
            Map defaultMap = DefaultsXmlParser.getDefaultsFromXml(GaltetiaOneApp.getAppContext(), R.xml.remote_config_defaults);
            countriesList = JsonUtils.fromJson((String) defaultMap.get("countries"), Countries.class).getCountries();
        }
        return countriesList;
    }

    /**
     * Adds one trailing slash when it is missing, e.g. "v3" becomes "v3/"; null and URLs already
     * ending in a slash come back unchanged.
     */
    public static String ensureUrlEndsInSlash(String url) {
        return (url != null && !url.endsWith("/")) ? url + "/" : url;
    }
}
