/*
 * When the second progress bar finishes filling, this reveals the third step's container and plays
 * its Lottie animation, whose TextColorAnimationListener closes the chain; start and repeat need
 * no action.
 */
package com.galtetia.one.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowSecondLayoutListener implements Animation.AnimationListener {
    final ProgressSequenceRunnable sequence;

    ShowSecondLayoutListener(ProgressSequenceRunnable progressSequenceRunnable) {
        sequence = progressSequenceRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.sequence.containerThree.setVisibility(View.VISIBLE);
        this.sequence.activity.animationThree.playAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
