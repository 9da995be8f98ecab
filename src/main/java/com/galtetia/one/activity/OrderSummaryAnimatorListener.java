/*
 * Second half of the order summary swap that TransactionActivity.showOrderSummary starts. Once the
 * section has faded to transparent, the loading animation is stopped and hidden and
 * OrderSummaryViews rebuilds the section. If that succeeds, the section fades back in with a
 * listener that fills the extra info and the download button.
 */
package com.galtetia.one.activity;

import app.core.OrderSummaryViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.galtetia.one.model.OrderSummary;
import com.galtetia.one.model.Transaction;

class OrderSummaryAnimatorListener extends AnimatorListenerAdapter {
    final TransactionActivity hostActivity;
    final OrderSummary summary;
    final Transaction transaction;
    final TransactionActivity activity;

    /**
     * showOrderSummary passes the same activity instance as both transactionActivity and host.
     */
    OrderSummaryAnimatorListener(TransactionActivity transactionActivity, TransactionActivity host, OrderSummary summary, Transaction transaction) {
        this.activity = transactionActivity;
        this.hostActivity = host;
        this.summary = summary;
        this.transaction = transaction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.activity.infoLoading != null) {
            this.activity.infoLoading.cancelAnimation();
            this.activity.infoLoading.setVisibility(View.GONE);
        }
        this.activity.orderSection.removeAllViews();
        // When addOrderSuccess returns false, the section stays empty at alpha 0 and
        // orderSummaryShown stays false, so the next successful fetch tries again.
        if (OrderSummaryViews.INSTANCE.addOrderSuccess(this.hostActivity, this.activity.orderSection, this.summary, true)) {
            this.activity.orderSummaryShown = true;
            this.activity.orderSection.animate().alpha(1.0f).scaleX(1.0f).scaleX(1.0f).setDuration(250).setListener(new OrderSummaryFadeInListener(this)).start();
        }
    }
}
