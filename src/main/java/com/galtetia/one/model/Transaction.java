/*
 * Holds one order as read by Gson from keys such as order_status and order_details, plus three
 * local display flags that no key maps to. Getters supply defaults where the JSON may leave a
 * value out: payment required falls back to true, repeatable to false, and the amount comes from
 * the last payment-detail row. The constructors choose which local state is set: a loading state,
 * the mock flag, or neither. generateMockTransaction fills the order fields from fixed values
 * through the setters.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class Transaction {
    public static final String TRANSACTION_STATUS_CONFIRM = "AWAITING_PAYMENT";
    public static final String TRANSACTION_STATUS_FAILED = "FAILED";
    public static final String TRANSACTION_STATUS_COMPLETED = "COMPLETED";
    public static final String TRANSACTION_STATUS_REFUND = "REFUND";
    public static final String TRANSACTION_STATUS_PROCESSING = "PROCESSING";
    public static final String TRANSACTION_STATUS_PENDING = "PENDING";

    /**
     * Spelled FAILURE, unlike TRANSACTION_STATUS_FAILED, so the two constants do not match the
     * same text.
     */
    public static final String TRANSACTION_DELIVERY_STATUS_FAILED = "FAILURE";

    @SerializedName(value = "order_status")
    protected String mTransactionStatus;

    @SerializedName(value = "order_hash")
    protected String mTransactionHash;

    @SerializedName(value = "voucher")
    String mVoucher;

    @SerializedName(value = "created_at")
    protected String mTransactionCreated;

    @SerializedName(value = "service_name")
    protected String mTransactionServiceTypeName;

    @SerializedName(value = "service_key")
    protected String mTransactionServiceKey;

    /**
     * order_details, payment_details and order_additional_details all become PaymentOrderDetail
     * lists. Each is null when its key is absent from the JSON.
     */
    @SerializedName(value = "order_details")
    ArrayList<PaymentOrderDetail> mTransactionDetails;

    @SerializedName(value = "cashback")
    CashbackOrderDetail mTransactionCashback;

    /**
     * Public and read by canDownload. A null or empty value means there is no receipt.
     */
    @SerializedName(value = "receipt_sid")
    public String receiptId;

    @SerializedName(value = "payment_details")
    ArrayList<PaymentOrderDetail> mTransactionPaymentDetails;

    @SerializedName(value = "delivery_status")
    public String mDeliveryStatus;

    @SerializedName(value = "nfc")
    public NFCData nfcData;

    /**
     * True only for a non-null, non-empty receipt id. An id made of spaces still counts.
     */
    public boolean canDownload() {
        return receiptId != null && !receiptId.isEmpty();
    }

    /**
     * Kept as a Boolean so that an absent key shows up as null, which the getter turns into true.
     */
    @SerializedName(value = "payment_required")
    protected Boolean mIsPaymentRequired;

    public Boolean isPaymentRequired() {
        // JSON without payment_required leaves the field null, so this returns true. An explicit
        // false returns false.
        return mIsPaymentRequired != null ? mIsPaymentRequired : true;
    }

    public void setPaymentRequired(Boolean value) {
        // Stores true for null, so after this call the field is not null. Gson writes fields
        // directly without calling this setter, so deserialized data can still hold null.
        mIsPaymentRequired = value != null ? value : true;
    }

    @SerializedName(value = "extra_info")
    protected String mTransactionExtraInfo;

    public String getTransactionExtraInfo() {
        return mTransactionExtraInfo;
    }

    @SerializedName(value = "repeatable")
    protected Boolean mTransactionRepeatable;

    public Boolean getTransactionRepeatable() {
        // Null maps to false here, the opposite default from isPaymentRequired.
        return mTransactionRepeatable == null ? false : mTransactionRepeatable;
    }

    public void setTransactionRepeatable(Boolean repeatable) {
        mTransactionRepeatable = repeatable != null ? repeatable : false;
    }

    @SerializedName(value = "order_additional_details")
    ArrayList<PaymentOrderDetail> mTransactionAdditionalDetails;

    protected int mIsLoading = 0;
    protected boolean mIsMock = false;
    protected boolean mIsSeeMore = false;

    @SerializedName(value = "destination")
    protected String mTransactionDestination;

    /**
     * Builds a row holding only a loading state. All order fields stay null, and mIsMock and
     * mIsSeeMore stay false from their initializers.
     */
    public Transaction (int lObjectState) {
        mIsLoading = lObjectState;
    }

    /**
     * A no-arg constructor that Gson calls, so the field initializers run before the JSON values
     * are written.
     */
    public Transaction() {
        mIsMock = false;
        mIsSeeMore = false;
    }

    public Transaction (boolean lIsMock) {
        mIsMock = lIsMock;
        mIsSeeMore = false;
    }

    /**
     * Returns the value of the last payment-detail row, so the total must be the final entry. With
     * one row valued 10,000.12 it returns that text, and with a null or empty list it returns an
     * empty string.
     */
    public String getAmount() {
        String lPrice = "";
        if (mTransactionPaymentDetails  != null && !mTransactionPaymentDetails.isEmpty()) {
            lPrice = mTransactionPaymentDetails.get(mTransactionPaymentDetails.size() -1).getValue();
        }
        return lPrice;
    }

    public int getIsLoading() {
        return mIsLoading;
    }

    public ArrayList<PaymentOrderDetail> getTransactionAdditionalDetails() {
        return mTransactionAdditionalDetails;
    }

    public CashbackOrderDetail getTransactionCashback() { return mTransactionCashback; }

    public String getTransactionCreated() {
        return mTransactionCreated;
    }

    public String getTransactionDestination() {
        return mTransactionDestination;
    }

    public ArrayList<PaymentOrderDetail> getTransactionDetails() {
        return mTransactionDetails;
    }

    public String getTransactionHash() {
        return mTransactionHash;
    }

    public ArrayList<PaymentOrderDetail> getTransactionPaymentDetails() {
        return mTransactionPaymentDetails;
    }

    public String getTransactionServiceKey() {
        return mTransactionServiceKey;
    }

    public String getTransactionServiceTypeName() {
        return mTransactionServiceTypeName;
    }

    public String getTransactionStatus() {
        return mTransactionStatus;
    }

    public String getVoucher() {
        return mVoucher;
    }

    public boolean isMock() {
        return mIsMock;
    }

    public boolean isSeeMore() {
        return mIsSeeMore;
    }

    public void setIsLoading(int lIsLoading) {
        this.mIsLoading = lIsLoading;
    }

    public void setMock(boolean lIsMock) {
        this.mIsMock = lIsMock;
    }

    public void setSeeMore(boolean lIsSeeMore) {
        this.mIsSeeMore = lIsSeeMore;
    }

    public void setTransactionAdditionalDetails(ArrayList<PaymentOrderDetail> transactionAdditionalDetails) {
        mTransactionAdditionalDetails = transactionAdditionalDetails;
    }

    public void setTransactionCashback(CashbackOrderDetail transactionCashback) { mTransactionCashback = transactionCashback; }

    public void setTransactionCreated(String transactionCreated) {
        mTransactionCreated = transactionCreated;
    }

    public void setTransactionDestination(String transactionDestination) {
        mTransactionDestination = transactionDestination;
    }

    public void setTransactionDetails(ArrayList<PaymentOrderDetail> transactionDetails) {
        mTransactionDetails = transactionDetails;
    }

    public void setTransactionExtraInfo(String transactionExtraInfo) {
        mTransactionExtraInfo = transactionExtraInfo;
    }

    public void setTransactionHash(String transactionHash) {
        mTransactionHash = transactionHash;
    }

    public void setTransactionPaymentDetails(ArrayList<PaymentOrderDetail> transactionPaymentDetails) {
        mTransactionPaymentDetails = transactionPaymentDetails;
    }

    public void setTransactionServiceKey(String transactionServiceKey) {
        mTransactionServiceKey = transactionServiceKey;
    }

    public void setTransactionServiceTypeName(String transactionServiceTypeName) {
        mTransactionServiceTypeName = transactionServiceTypeName;
    }

    public void setTransactionStatus(String transactionStatus) {
        mTransactionStatus = transactionStatus;
    }

    /**
     * Builds a transaction with the given status plus a fixed destination, date, service, one
     * payment-detail row, three order-detail rows, extra info and a cashback of 100. mIsMock stays
     * false because the no-arg constructor is used.
     */
    public static Transaction generateMockTransaction(String status){
        Transaction transaction = new Transaction();
        transaction.setTransactionStatus(status);
        transaction.setTransactionHash("XPTO1");
        transaction.setTransactionDestination("+234 1234 123 222");
        transaction.setTransactionCreated("2017-12-12 00:11:12");
        transaction.setTransactionServiceTypeName("Airtime");
        transaction.setTransactionServiceKey("airtime.prepaid.vas2nets.mtn");

        PaymentOrderDetail pod = new PaymentOrderDetail();
        pod.setLabel("Total Amount");
        pod.setStyle("primary");
        pod.setValue("₦ 10,000.12");

        ArrayList<PaymentOrderDetail> list1 = new ArrayList<>();
        list1.add(pod);

        // The list has a single row, so getAmount returns that row's value.
        transaction.setTransactionPaymentDetails(list1);

        String label = "You will find your electricity token under the\nOrders section in the app and you will receive it by e-mail in the next minutes. Please make sure to check your spam.";

        transaction.setTransactionExtraInfo(label);

        PaymentOrderDetail od1 = new PaymentOrderDetail();
        PaymentOrderDetail od2 = new PaymentOrderDetail();
        PaymentOrderDetail od3 = new PaymentOrderDetail();
        od1.setLabel("Phone Number");
        od1.setStyle("secondary");
        od1.setValue("+312 123 123 123");
        od2.setLabel("Recharge Type");
        od2.setStyle("secondary");
        od2.setValue("E Lorem Ipsum");
        od3.setLabel("Amount");
        od3.setStyle("secondary");
        od3.setValue("₦ 10,000");

        ArrayList<PaymentOrderDetail> list = new ArrayList<>();
        list.add(od1);
        list.add(od2);
        list.add(od3);

        // The order-detail rows keep their insertion order: phone number, recharge type, amount.
        transaction.setTransactionDetails(list);

        CashbackOrderDetail cashback = new CashbackOrderDetail();
        cashback.setCurrencyCode("NGN");
        cashback.setCurrencySymbol("₦");
        cashback.setAmount("100");

        transaction.setTransactionCashback(cashback);

        return transaction;
    }
}
