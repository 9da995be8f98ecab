/*
 * Request body for a submitted form, serialized by Gson under the names in each SerializedName
 * annotation. It carries the input values, a payment method id, raw JSON form segments, a voucher
 * and dynamic options per block path. Callers fill it through the setters, the live segment list
 * and addNewDynamicOptions.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms;

import app.core.DynamicOptions;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@Keep
public class FormPayload {

    @SerializedName("payload")
    private LinkedHashMap<String, String> mInputs = new LinkedHashMap<>();
    @SerializedName("payment_method_id")
    private String mPaymentMethodId;
    @SerializedName("form_segments")
    private final ArrayList<JsonElement> mFormSegments = new ArrayList<>();
    @SerializedName("voucher")
    private String voucher;
    @SerializedName("dynamic_options")
    private HashMap<String, DynamicOptions> dynamicOptions;


    public void addNewDynamicOptions(String blockPath, DynamicOptions dynamicOptions) {
        // The map is created on first use, so the field stays null until then. A repeated
        // blockPath overwrites the earlier options.
        if (this.dynamicOptions == null) this.dynamicOptions = new HashMap<>();
        this.dynamicOptions.put(blockPath, dynamicOptions);
    }

    public ArrayList<JsonElement> getFormSegments() {
        // Returns the list itself, so callers add segments directly into the payload.
        return mFormSegments;
    }

    public String getPaymentMethodId() {
        return mPaymentMethodId;
    }


    public LinkedHashMap<String, String> getpayload() {
        return mInputs;
    }

    public void setPayload(LinkedHashMap<String, String> mInputs) {
        // Stores the caller's map by reference, so later changes to that map show up in the
        // payload.
        this.mInputs = mInputs;
    }


    public void setPaymentMethodId(String mPaymentMethodId) {
        this.mPaymentMethodId = mPaymentMethodId;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

}
