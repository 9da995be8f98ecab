/*
 * When the first progress bar finishes filling, this reveals the second step's container and plays
 * its Lottie animation, whose SecondBarAnimationListener carries the chain on; start and repeat
 * need no action.
 */
package com.galtetia.one.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowFirstLayoutListener implements Animation.AnimationListener {
    final ProgressSequenceRunnable sequence;

    ShowFirstLayoutListener(ProgressSequenceRunnable progressSequenceRunnable) {
        sequence = progressSequenceRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.sequence.containerTwo.setVisibility(View.VISIBLE);
        this.sequence.activity.animationTwo.playAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
