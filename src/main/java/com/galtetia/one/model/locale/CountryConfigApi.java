/*
 * Top-level container that Gson fills from JSON with a "version" string and a "countries" array of
 * CountryConfig entries; the getters and setters read and replace both fields directly, without
 * copying.
 */
package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CountryConfigApi {

    @SerializedName("version")
    protected String mCountryConfigVersion;

    @SerializedName("countries")
    protected List<CountryConfig> mCountryConfigList;


    public List<CountryConfig> getCountryConfigList() {
        return mCountryConfigList;
    }

    public String getCountryConfigVersion() {
        return mCountryConfigVersion;
    }

    public void setCountryConfigList(List<CountryConfig> countryConfigList) {
        this.mCountryConfigList = countryConfigList;
    }

    public void setCountryConfigVersion(String countryConfigVersion) {
        this.mCountryConfigVersion = countryConfigVersion;
    }
}
