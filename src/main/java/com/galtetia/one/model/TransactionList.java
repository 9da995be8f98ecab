/*
 * Holds one page of orders read by Gson: a results list of Transaction objects and a total.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class TransactionList {
    /**
     * Null when the results key is absent.
     */
    @SerializedName(value = "results")
    protected ArrayList<Transaction> mTransactionList;

    /**
     * The total arrives as a string and is returned unparsed, so a caller must convert it before
     * using it as a count.
     */
    @SerializedName(value = "total")
    protected String mTransactionsTotal;

    public ArrayList<Transaction> getTransactionList() {
        return mTransactionList;
    }

    public String getTransactionsTotal() {
        return mTransactionsTotal;
    }

    public void setTransactionList(ArrayList<Transaction> transactionList) {
        mTransactionList = transactionList;
    }

    public void setTransactionsTotal(String transactionsTotal) {
        mTransactionsTotal = transactionsTotal;
    }
}
