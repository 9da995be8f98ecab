/*
 * Runs once the countdown's full delay has passed. If the view is still attached it stops the
 * ticks, clears the running flag, resets remainingSeconds to the full delay, then calls the finish
 * hook and onNextStep; any exception is swallowed.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

class TimeoutTask implements Runnable {
    final TimerStartTask timerStart;

    TimeoutTask(TimerStartTask timerStart) {
        this.timerStart = timerStart;
    }

    @Override
    public void run() {
        try {
            if (timerStart.view.isAttachedToWindow()) {
                timerStart.view.cancelTimer();
                this.timerStart.view.timerRunning = false;
                this.timerStart.view.remainingSeconds = (int) timerStart.delay / 1000;
                this.timerStart.view.onCountdownFinished();
                this.timerStart.view.onNextStep();
            }
        } catch (Exception ignored) {
        }
    }
}
