/*
 * Fills in the extra info block and the download button as the rebuilt order summary starts fading
 * in, using the activity and transaction held by the outer listener.
 */
package com.galtetia.one.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OrderSummaryFadeInListener extends AnimatorListenerAdapter {
    final OrderSummaryAnimatorListener listener;

    OrderSummaryFadeInListener(OrderSummaryAnimatorListener OrderSummaryAnimatorListener) {
        listener = OrderSummaryAnimatorListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        listener.activity.showExtraInfo(listener.transaction);
        listener.activity.setupDownloadButton(listener.transaction);
    }
}
