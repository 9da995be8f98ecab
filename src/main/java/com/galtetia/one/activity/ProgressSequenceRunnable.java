/*
 * Starts the animated three-step progress after setupProgress posts it, which happens only for
 * stages 1 to 3. It builds two 250 ms bar fills and rewires the listeners of the three Lottie
 * views, then picks where to enter the chain. The chain runs first Lottie, first bar, second
 * Lottie, second bar, third Lottie. At each step a listener uses stage to decide whether to go on
 * or to call onProgressFinished.
 */
package com.galtetia.one.activity;

import app.core.ProgressBarAnimation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProgressSequenceRunnable implements Runnable {
    /**
     * Stage from setupProgress: 1 is awaiting payment, 2 is processing with payment and 3 is
     * completed with payment; the chain stops after the step that matches it.
     */
    final int stage;
    final LinearLayout containerTwo;
    final LinearLayout containerThree;
    final TransactionActivity activity;

    final String status;

    final TextView textOne;

    final LinearLayout containerOne;

    final TextView textTwo;

    final TextView textThree;

    /**
     * Comes from setupProgress's firstTime flag.
     */
    final boolean animated;

    ProgressSequenceRunnable(TransactionActivity transactionActivity, LinearLayout layoutTwo,
                             LinearLayout layoutThree, int stage, String status, TextView textViewOne, LinearLayout layoutOne, boolean firstTime, TextView textViewTwo, TextView textViewThree) {
        activity = transactionActivity;
        containerTwo = layoutTwo;
        containerThree = layoutThree;
        this.stage = stage;
        this.status = status;
        textOne = textViewOne;
        containerOne = layoutOne;
        this.animated = firstTime;
        textTwo = textViewTwo;
        this.textThree = textViewThree;
    }

    @Override
    public void run() {
        ProgressBarAnimation animOne = new ProgressBarAnimation(this.activity.progressBarOne, 0.0f, 100.0f);
        animOne.setDuration(250);
        animOne.setInterpolator(new AccelerateDecelerateInterpolator());

        animOne.setAnimationListener(new ShowFirstLayoutListener(this));

        ProgressBarAnimation animTwo = new ProgressBarAnimation(this.activity.progressBarTwo, 0.0f, 100.0f);
        animTwo.setDuration(250);
        animTwo.setAnimationListener(new ShowSecondLayoutListener(this));

        // Clearing first keeps listeners from an earlier run off the shared views; otherwise an
        // old chain would react to this run's playback too.
        this.activity.animationOne.removeAllAnimatorListeners();
        this.activity.animationTwo.removeAllAnimatorListeners();
        this.activity.animationThree.removeAllAnimatorListeners();
        this.activity.animationOne.addAnimatorListener(new FirstBarAnimationListener(this, animOne));

        this.containerOne.setVisibility(View.VISIBLE);

        // setupProgress has just reset sequenceDone, so a first setup plays the whole chain from
        // the first Lottie. A later status change enters midway: processing starts at the first
        // bar, and completed after processing replays from the second Lottie. Any other case
        // starts nothing.
        if (!activity.sequenceDone && animated) {
            this.activity.animationOne.playAnimation();
        } else {
            if ("PROCESSING".equals(status)) {
                this.activity.progressBarOne.startAnimation(animOne);
            } else if ("COMPLETED".equals(status) && "PROCESSING".equals(activity.lastStatus)) {
                this.activity.animationTwo.playAnimation();
            }
        }

        this.activity.animationTwo.addAnimatorListener(new SecondBarAnimationListener(this, animTwo));

        this.activity.animationThree.addAnimatorListener(new TextColorAnimationListener(this));
    }
}
