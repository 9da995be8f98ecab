/*
 * Holds an order that can be repeated, as read by Gson. The form segments and the payload stay raw
 * JSON trees so that they can be sent back as they are.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

@Keep
public class RepeatOrder {
    @SerializedName("form_segments")
    JsonElement mFormSegments;

    public JsonElement getFormSegments() {
        return mFormSegments;
    }

    @SerializedName("payload")
    JsonElement mPayload;
    public JsonElement getPayload() {
        return mPayload;
    }

    @SerializedName("order_summary")
    OrderSummary mOrderSummary;
    public OrderSummary getOrderSummary() {
        return mOrderSummary;
    }

    @SerializedName("cashback")
    CashbackOrderDetail mCashbackOrderDetail;
    public void setCashbackOrderDetail(CashbackOrderDetail mCashbackOrderDetail) {
        this.mCashbackOrderDetail = mCashbackOrderDetail;
    }
    public CashbackOrderDetail getCashbackOrderDetail() {
        return mCashbackOrderDetail;
    }

    public String getJsonForReapeat() {
        // Each JsonElement is written through toString, which gives compact JSON. A null element
        // becomes the bare text null, so a missing payload gives
        // {"form_segments":...,"payload":null}, which is still valid JSON.
        return "{\"form_segments\":" + getFormSegments() + ",\"payload\":" + getPayload() + "}";
    }
}
