/*
 * Gson model for "currentDictionary"; Gson builds the map from a JSON object, using each member
 * name as a key and its value as a Translation.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class StoredDictionary {

    @SerializedName("currentDictionary")
    Map<String, Translation> mCurrentDictionary;

    public Map<String, Translation> getCurrentDictionary() {
        return mCurrentDictionary;
    }

    public void setCurrentDictionary(Map<String, Translation> currentDictionary) {
        mCurrentDictionary = currentDictionary;
    }


}
