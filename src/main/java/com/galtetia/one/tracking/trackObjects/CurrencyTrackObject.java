package com.galtetia.one.tracking.trackObjects;

import androidx.annotation.Keep;

/**
 * An event with money: the transaction id, its value and the value in euros.
 */
@Keep
public class CurrencyTrackObject extends BaseTrackObject {

    public static final String TRANSACTION_ID = "transaction_id";
    public static final String TRANSACTION_VALUE = "transaction_value";
    public static final String VALUE_EUR = "value_eur";

    public CurrencyTrackObject(String action) {
        super(action);
    }

    public void addTransactionId(String transactionId) {
        mHashMap.put(TRANSACTION_ID, transactionId);
    }

    /**
     * Unparsable text keeps the text itself, so the value still shows in the event.
     */
    public void addTransactionValue(String value) {
        mHashMap.put(TRANSACTION_VALUE, toNumber(value));
    }

    public void addValueEur(String value) {
        mHashMap.put(VALUE_EUR, toNumber(value));
    }

    private static Object toNumber(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
