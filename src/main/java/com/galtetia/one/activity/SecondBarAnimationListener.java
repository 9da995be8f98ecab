/*
 * Handles the second step's Lottie animation in the progress chain. When it starts, the second
 * label fades to the old primary color over one second. When it ends, the second bar fills, which
 * reveals the third step, but only at stage 3 while the activity's current transaction requires
 * payment; otherwise the status is reported as finished.
 */
package com.galtetia.one.activity;

import app.core.ProgressBarAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.core.ActivityLauncher;

import com.galtetia.one.android.R;

class SecondBarAnimationListener extends AnimatorListenerAdapter {
    final ProgressBarAnimation bar;

    final ProgressSequenceRunnable sequence;

    SecondBarAnimationListener(ProgressSequenceRunnable progressSequenceRunnable, ProgressBarAnimation progressBarAnimation) {
        sequence = progressSequenceRunnable;
        bar = progressBarAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A null transaction counts as no payment required, so the run ends here.
        boolean status = sequence.activity.transaction != null && sequence.activity.transaction.isPaymentRequired();
        // Stage 2 (processing) always ends after this step.
        if(sequence.stage > 2 && status)
            sequence.activity.progressBarTwo.startAnimation(bar);
        else sequence.activity.onProgressFinished(sequence.status);


    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        ObjectAnimator
                animator = ObjectAnimator.ofInt(this.sequence.textTwo, sequence.activity.textColorProperty,
                ActivityLauncher.getColor(sequence.activity.getApplicationContext(), R.color.old_primary_color));
        animator.setDuration(1000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();


    }
}
