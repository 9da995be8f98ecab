/*
 * Gson model for a keyed string segment with an id, a type and its list of Translation entries,
 * all filled into protected fields by reflection.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Segment {

    @SerializedName("id")
    protected String mId;

    @SerializedName("key")
    protected String mKey;

    @SerializedName("translations")
    protected List<Translation> mTranslations;

    @SerializedName("type")
    protected String mType;

    public String getId() {
        return mId;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Returns the stored list itself; with no setter, only Gson, subclasses or classes in this
     * package can fill it.
     */
    public List<Translation> getTranslations() {
        return mTranslations;
    }

    public String getType() {
        return mType;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setType(String type) {
        mType = type;
    }


}
