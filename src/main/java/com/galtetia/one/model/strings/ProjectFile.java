/*
 * Gson model for one entry of "project_files", holding a locale code and an update time.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ProjectFile {

    @SerializedName("locale_code")
    String mLocaleCode;

    /**
     * Stays the raw JSON string; nothing here parses it as a date or time.
     */
    @SerializedName("updated_at")
    String mUpdatedAt;

    public String getLocaleCode() {
        return mLocaleCode;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setLocaleCode(String localeCode) {
        mLocaleCode = localeCode;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }


}
