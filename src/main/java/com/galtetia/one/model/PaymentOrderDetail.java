/*
 * Holds one row of an order summary section: a label, style and value from JSON and a title set in
 * code. OrderSummary builds such rows for the order code and the voucher, and STYLE_PRIMARY names
 * the style value "primary".
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentOrderDetail {

    public static final String STYLE_PRIMARY = "primary";

    @SerializedName("label")
    String mLabel;

    @SerializedName("style")
    String mStyle;

    String mTitle;

    @SerializedName("value")
    String mValue;

    public String getLabel() {
        return mLabel;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
