/*
 * Starts a view's countdown on the UI thread, posted from startOptionTimer. A new countdown begins
 * only when none is running or autoStart is set, and autoStart cancels the previous tick timer
 * first.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import android.os.Handler;

class TimerStartTask implements Runnable {
    final boolean autoStart;
    final long delay;
    final FormTemplateView view;

    TimerStartTask(FormTemplateView view, boolean autoStart, long delay) {
        this.view = view;
        this.autoStart = autoStart;
        this.delay = delay;
    }

    @Override
    public void run() {
        // Example: with a delay of 30000, remainingSeconds becomes 30 and a TimeoutTask is posted
        // to run after 30000 ms on a new handler.
        if (!this.view.timerRunning || this.autoStart) {
            if (this.autoStart) {
                this.view.cancelTimer();
            }
            this.view.timerRunning = true;
            this.view.startCountdown(this.delay);
            this.view.remainingSeconds = (int) this.delay / 1000;
            this.view.delayHandler = new Handler();
            TimeoutTask timeout = new TimeoutTask(this);
            this.view.delayHandler.postDelayed(timeout, this.delay);
        }
    }
}
