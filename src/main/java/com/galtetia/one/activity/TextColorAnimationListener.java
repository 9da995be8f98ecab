/*
 * Closes the three-step progress chain on the third step's Lottie animation, which only stage 3
 * reaches. When it starts, the third label fades to the old primary color over one second. When it
 * ends, onProgressFinished receives the status, records it as lastStatus and marks the run done.
 */
package com.galtetia.one.activity;

import app.core.ActivityLauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galtetia.one.android.R;

class TextColorAnimationListener extends AnimatorListenerAdapter {
    final ProgressSequenceRunnable sequence;

    TextColorAnimationListener(ProgressSequenceRunnable progressSequenceRunnable) {
        sequence = progressSequenceRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // From here on sequenceDone is true, which lets a later fetch with an unchanged status
        // replay a step.
        this.sequence.activity.onProgressFinished(this.sequence.status);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ObjectAnimator
                animator = ObjectAnimator.ofInt(this.sequence.textThree, sequence.activity.textColorProperty,
                ActivityLauncher.getColor(sequence.activity.getApplicationContext(), R.color.old_primary_color));
        animator.setDuration(1000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
