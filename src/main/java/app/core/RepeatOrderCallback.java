/*
 * Sends the repeat-order fetch result back to the adapter. An error hides the loading container
 * and shows a message through showRepeatError, and success continues with repeatTransaction for
 * the same transaction.
 */
package app.core;

import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.RepeatOrder;

class RepeatOrderCallback implements ResultCallback<RepeatOrder, GaltetiaOneErrorResponse> {
    final RepeatClickListener clickListener;

    RepeatOrderCallback(RepeatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(GaltetiaOneErrorResponse error) {
        clickListener.adapter.showRepeatError(error, clickListener.holder.accountRepeatContainer);
    }

    @Override
    public void onSuccess(RepeatOrder result) {
        clickListener.adapter.repeatTransaction(clickListener.transaction, clickListener.holder.accountRepeatContainer);
    }
}
