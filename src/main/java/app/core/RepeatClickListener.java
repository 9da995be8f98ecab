/*
 * Handles a tap on a row's repeat button while the adapter's clickable gate is open, and leaves
 * the gate closed. It fetches the repeat order by the transaction's hash and shows the row's
 * loading container, with the animation at triple speed. RepeatOrderCallback later reads the
 * adapter, transaction and holder back from its fields.
 */
package app.core;

import android.view.View;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.model.Transaction;

class RepeatClickListener implements View.OnClickListener {
    final LastTransactionsAdapter adapter;
    final Transaction transaction;
    final LastTransactionsAdapter.TransactionViewHolder holder;

    RepeatClickListener(LastTransactionsAdapter adapter, Transaction transaction, LastTransactionsAdapter.TransactionViewHolder holder) {
        this.adapter = adapter;
        this.transaction = transaction;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if(adapter.clickable) {
            adapter.clickable = false;
            String hash = transaction.getTransactionHash();
            FormService.getInstance().fetchRepeatOrder(false, hash, false, new RepeatOrderCallback(this));
            holder.loadingView.setSpeed(3.0F);
            holder.accountRepeatContainer.setVisibility(View.VISIBLE);
        }
    }
}
