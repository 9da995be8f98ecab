/*
 * Receives the result of the last-transactions request started by AccountActivity and updates that
 * activity's list views. A non-empty list saves its first entry, which is the newest given the
 * request's reverse createdAt sort. It then shows the list and passes the list and total to the
 * adapter. An empty list shows the empty state, and a null result, a null list or any error shows
 * the error state.
 */
package com.galtetia.one.activity

import android.content.Context
import android.view.View
import app.core.FormPresenter
import app.core.ResultCallback
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.TransactionList

class TransactionsCallback(private val context: Context, private val activity: AccountActivity) :
    ResultCallback<TransactionList, GaltetiaOneErrorResponse> {

    override fun onSuccess(data: TransactionList?) {
        if (data != null && data.transactionList != null && !data.transactionList.isEmpty()) {
            FormPresenter.saveLastTransaction(context, data.transactionList[0])
            activity.transactionsRecycler?.visibility = View.VISIBLE
            activity.transactionsErrorContainer?.visibility = View.GONE
            if (activity.transactionsAdapter != null) {
                try {
                    // Integer.valueOf throws on a total that is not numeric; the catch keeps that,
                    // and any adapter failure, from crashing the screen.
                    activity.transactionsAdapter!!.updateTransactions(
                        data.transactionList,
                        Integer.valueOf(data.transactionsTotal)
                    )
                } catch (e: Exception) {
                    // Do not fail if there is problem with the adapter
                }
            }
        } else {
            // isEmpty is true only when data and its list are present but the list is empty. For
            // example, data null gives false, which shows the error layout, while an empty list
            // gives true, which shows the empty layout.
            val isEmpty =
                !(data == null || data.transactionList == null || !data.transactionList.isEmpty())
            activity.showTransactionsState(isEmpty)
        }
    }

    override fun onError(error: GaltetiaOneErrorResponse?) {
        // For errors we always show the Error Layout
        activity.showTransactionsState(false)
    }
}
