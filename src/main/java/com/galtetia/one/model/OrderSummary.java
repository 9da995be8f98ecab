/*
 * Holds an order summary parsed by Gson: detail lists for order, additional and payment rows, plus
 * cashback, headers and payment methods. It turns these into titled sections for display.
 * getOrderInfo and getOrderSuccess each return pairs of a section title and its rows, with titles
 * taken from the server's headers or from translated strings through Dictionary. A voucher section
 * appears only after setVoucher has stored a non-empty value, and setOrderCode supplies the value
 * of the code row that getOrderSuccess adds.
 */
package com.galtetia.one.model;

import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.Collections;

@Keep
public class OrderSummary {

    @SerializedName("order_additional_details")
    ArrayList<PaymentOrderDetail> mAdditionalDetails;

    @SerializedName("cashback")
    CashbackOrderDetail mCashbackOrderDetail;

    @SerializedName("headers")
    HeadersOrderSummary mHeaders;

    String mOrderCode;

    @SerializedName("order_details")
    ArrayList<PaymentOrderDetail> mOrderDetails;

    @SerializedName("payment_details")
    ArrayList<PaymentOrderDetail> mPaymentDetails;

    @SerializedName("payment_methods")
    ArrayList<PaymentMethodDetail> mPaymentMethods;
    
    /**
     * Created empty at construction; setVoucher clears it and adds one row whenever it gets a
     * non-empty value.
     */
    @SerializedName("voucher_details")
    final ArrayList<PaymentOrderDetail> mVoucher = new ArrayList<>();

    /**
     * A non-empty value here is what makes the voucher section appear in getOrderInfo and
     * getOrderSuccess.
     */
    String mVoucherValue;

    /**
     * Builds three fixed sections in this order: order details, additional details and payment
     * details, each titled by the label of its matching header. A null or empty label counts as
     * missing. A voucher section follows only when mVoucherValue is non-empty.
     */
    private ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> getOrderInfoHeaders() {
        ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> orderInfo = new ArrayList<>();
        String orderHeader = null;

        if (mHeaders != null && mHeaders.getOrderDetailHeader() != null) {
            orderHeader = mHeaders.getOrderDetailHeader().getLabel();
        }

        orderInfo.add(new Pair<>((orderHeader != null && !orderHeader.isEmpty()) ? orderHeader : Dictionary.translate(R.string.order_summary_your_order), mOrderDetails));

        // A missing header falls back to the section's translated default
        orderHeader = null;
        if (mHeaders != null && mHeaders.getOrderAditionalDetailHeader() != null) {
            orderHeader = mHeaders.getOrderAditionalDetailHeader().getLabel();
        }

        orderInfo.add(new Pair<>((orderHeader != null && !orderHeader.isEmpty()) ? orderHeader : Dictionary.translate(R.string.order_summary_additional_info), mAdditionalDetails));

        // Reset before each lookup, so a label from the previous section cannot carry over when
        // this header is absent.
        orderHeader = null;
        if (mHeaders != null && mHeaders.getPaymentsDetailHeader() != null) {
            orderHeader = mHeaders.getPaymentsDetailHeader().getLabel();
        }

        orderInfo.add(new Pair<>((orderHeader != null && !orderHeader.isEmpty()) ? orderHeader : Dictionary.translate(R.string.order_summary_order_summary), mPaymentDetails));

        if (mVoucherValue != null && !mVoucherValue.isEmpty()) {
            orderInfo.add(new Pair<>(Dictionary.translate(R.string.voucher_change_title), mVoucher));
        }

        return orderInfo;
    }

    public ArrayList<PaymentOrderDetail> getAdditionalDetails() {
        return mAdditionalDetails;
    }

    /**
     * Takes the value of the last payment detail row, so rows with the values 10 and 12 give "12";
     * returns an empty string when the list is null or empty.
     */
    public String getAmount() {
        String amount = "";
        if (mPaymentDetails != null && !mPaymentDetails.isEmpty()) {
            amount = mPaymentDetails.get(mPaymentDetails.size() - 1).getValue();
        }
        return amount;
    }

    public CashbackOrderDetail getCashbackOrderDetail() {
        return mCashbackOrderDetail;
    }

    public HeadersOrderSummary getHeaders() {
        return mHeaders;
    }

    public ArrayList<PaymentOrderDetail> getOrderDetails() {
        return mOrderDetails;
    }

    /**
     * Without headers, it titles every section with a translated string; with headers, it
     * delegates to getOrderInfoHeaders. The pairs hold the field lists themselves, so changes made
     * by a caller reach this object.
     */
    public ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> getOrderInfo() {
        ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> orderInfo = new ArrayList<>();

        if (mHeaders == null) {
            orderInfo.add(new Pair<>(Dictionary.translate(R.string.order_summary_your_order), mOrderDetails));
            orderInfo.add(new Pair<>(Dictionary.translate(R.string.order_summary_additional_info), mAdditionalDetails));
            orderInfo.add(new Pair<>(Dictionary.translate(R.string.order_summary_order_summary), mPaymentDetails));

            if (mVoucherValue != null && !mVoucherValue.isEmpty()) {
                orderInfo.add(new Pair<>(Dictionary.translate(R.string.voucher_change_title), mVoucher));
            }
        } else {
            orderInfo = getOrderInfoHeaders();
        }

        return orderInfo;
    }

    /**
     * Builds the confirmation sections: order details with an order-code row first, then
     * additional details, then the voucher section if one is set. Payment details are left out.
     */
    public ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> getOrderSuccess() {
        ArrayList<Pair<String, ArrayList<PaymentOrderDetail>>> orderInfo = new ArrayList<>();
        String orderCodeTitle = Dictionary.translate(R.string.order_success_code);

        PaymentOrderDetail paymentOrderDetail = new PaymentOrderDetail();
        paymentOrderDetail.setTitle(orderCodeTitle);
        paymentOrderDetail.setLabel(orderCodeTitle);
        paymentOrderDetail.setValue(mOrderCode);

        // Reversing, appending and reversing again puts the new row first: [A, B] becomes [B, A],
        // then [B, A, code], then [code, A, B]. This changes mOrderDetails itself, so each call
        // adds another code row, and a null list throws.
        Collections.reverse(mOrderDetails);
        mOrderDetails.add(paymentOrderDetail);
        Collections.reverse(mOrderDetails);

        orderInfo.add(new Pair<>(Dictionary.translate(R.string.order_summary_your_order), mOrderDetails));
        orderInfo.add(new Pair<>(Dictionary.translate(R.string.order_summary_additional_info), mAdditionalDetails));

        if (mVoucherValue != null && !mVoucherValue.isEmpty()) {
            orderInfo.add(new Pair<>(Dictionary.translate(R.string.voucher_change_title), mVoucher));
        }

        return orderInfo;
    }

    public ArrayList<PaymentOrderDetail> getPaymentDetails() {
        return mPaymentDetails;
    }

    public ArrayList<PaymentMethodDetail> getPaymentMethods() {
        return mPaymentMethods;
    }

    public String getVoucherValue() {
        return mVoucherValue;
    }

    public void setAdditionalDetails(ArrayList<PaymentOrderDetail> mAdditionalDetails) {
        this.mAdditionalDetails = mAdditionalDetails;
    }

    public void setCashbackOrderDetail(CashbackOrderDetail mCashbackOrderDetail) {
        this.mCashbackOrderDetail = mCashbackOrderDetail;
    }

    /**
     * Replaces any payment methods with a single entry labelled Card with one-touch enabled; its
     * other fields stay null.
     */
    public void setFakePaymentMethods() {
        ArrayList<PaymentMethodDetail> list = new ArrayList<>();
        PaymentMethodDetail method = new PaymentMethodDetail();
        method.setLabel("Card");
        method.setOneTouchEnabled(true);
        list.add(method);
        setPaymentMethods(list);
    }

    public void setOrderCode(String orderCode) {
        mOrderCode = orderCode;
    }

    public void setOrderDetails(ArrayList<PaymentOrderDetail> mOrderDetails) {
        this.mOrderDetails = mOrderDetails;
    }

    public void setPaymentDetails(ArrayList<PaymentOrderDetail> mPaymentDetails) {
        this.mPaymentDetails = mPaymentDetails;
    }

    public void setPaymentMethods(ArrayList<PaymentMethodDetail> mPaymentMethods) {
        this.mPaymentMethods = mPaymentMethods;
    }

    /**
     * A null or empty value leaves mVoucher untouched but still stores the value, which hides the
     * voucher section. A non-empty value replaces the list with one row that holds the voucher.
     */
    public void setVoucher(String value) {

        if (value != null && !value.isEmpty()) {
            mVoucher.clear();
            PaymentOrderDetail voucherDetail = new PaymentOrderDetail();
            voucherDetail.setLabel(Dictionary.translate(R.string.voucher_input_hint));
            voucherDetail.setStyle(null);
            voucherDetail.setTitle(Dictionary.translate(R.string.voucher_change_title));
            voucherDetail.setValue(value);
            mVoucher.add(voucherDetail);
        }

        mVoucherValue = value;
    }
}
