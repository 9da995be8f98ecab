/*
 * Drives the hand-off after the first step's Lottie animation in the three-step transaction
 * progress. When the animation starts, the first label fades to the old primary color. When it
 * ends, the first progress bar fills, which leads on to the second step; at stage 1 the status is
 * reported as finished instead.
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

class FirstBarAnimationListener extends AnimatorListenerAdapter {
    final ProgressBarAnimation bar;

    final ProgressSequenceRunnable sequence;

    FirstBarAnimationListener(ProgressSequenceRunnable progressSequenceRunnable, ProgressBarAnimation progressBarAnimation) {
        sequence = progressSequenceRunnable;
        bar = progressBarAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

            // Stage 1 (awaiting payment) has only this one step, so the run finishes here; stages
            // 2 and 3 go on to the bar fill.
            if(sequence.stage > 1)
                sequence.activity.progressBarOne.startAnimation(bar);
            else  sequence.activity.onProgressFinished(sequence.status);


    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // Given only one target value, ObjectAnimator reads the start color through
        // textColorProperty.get, so the fade begins at the label's current color.
        ObjectAnimator
                animator = ObjectAnimator.ofInt(this.sequence.textOne, sequence.activity.textColorProperty,
                ActivityLauncher.getColor(sequence.activity.getApplicationContext(), R.color.old_primary_color));
        animator.setDuration(1000);
        // ArgbEvaluator blends each color channel separately, which plain int interpolation of the
        // packed value would not do.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

    }
}
