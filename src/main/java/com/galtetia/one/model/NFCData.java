/*
 * Mirrors a JSON record as public string fields: identifiers, timestamps, an order hash, a status,
 * a user, a distributor and service key, an encrypted bill value and an sdk value. Each JSON key
 * equals its field name, and the class has no accessors.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NFCData {

    @SerializedName("id")
    public String id;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("updatedAt")
    public String updatedAt;

    @SerializedName("orderHash")
    public String orderHash;

    @SerializedName("status")
    public String status;

    @SerializedName("userId")
    public String userId;

    @SerializedName("distributorName")
    public String distributorName;

    @SerializedName("serviceKey")
    public String serviceKey;

    @SerializedName("billEncryptInfo")
    public String billEncryptInfo;

    @SerializedName("sdk")
    public String sdk;
}
