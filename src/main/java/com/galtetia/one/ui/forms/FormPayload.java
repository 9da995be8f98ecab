/*
 * Holds one form submission for Gson: entered values keyed by field name in insertion order under
 * "payload", the chosen payment method id, raw JSON form segments and a voucher. @Keep stops code
 * shrinking from stripping the class and its fields, which reflection-based Gson needs.
 */
package com.galtetia.one.ui.forms;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class FormPayload {
    @SerializedName("payload")
    private LinkedHashMap<String, String> mInputs;

    @SerializedName("payment_method_id")
    private String mPaymentMethodId;

    @SerializedName("form_segments")
    private final ArrayList<JsonElement> mFormSegments;

    @SerializedName("voucher")
    private String voucher;

    public FormPayload() {
        mInputs = new LinkedHashMap<>();
        mFormSegments = new ArrayList<>();
    }

    /**
     * Returns the live list, because the final field cannot be replaced; callers add segments to
     * it.
     */
    public ArrayList<JsonElement> getFormSegments() {
        return mFormSegments;
    }

    public String getPaymentMethodId() {
        return mPaymentMethodId;
    }

    public LinkedHashMap<String, String> getpayload(){
        return mInputs;
    }

    public void setPayload(LinkedHashMap<String, String> inputs){
        this.mInputs = inputs;

    }
    public void setPaymentMethodId(String id){
        this.mPaymentMethodId = id;

    }

    public void setVoucher(String id){
        this.voucher = id;
    }
}
