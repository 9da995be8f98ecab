/*
 * Parses one active flag, which stays false when the key is absent because Gson builds the object
 * through the no-argument constructor.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GameInfo {

    @SerializedName("active")
    protected Boolean mActive = false;

    public GameInfo() {

    }

    public Boolean active() {
        return mActive;
    }
}
