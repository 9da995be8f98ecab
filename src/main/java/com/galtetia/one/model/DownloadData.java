package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The receipt of a transaction as the backend hands it out (receipt endpoint): the address the
 * receipt file is downloaded from.
 */
@Keep
public class DownloadData {
    @SerializedName("url")
    public String content;
}
