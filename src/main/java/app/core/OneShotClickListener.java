/*
 * Lets a view click act once: the first click is tracked and then performed, and later clicks are
 * ignored. Pause and resume work runs only once that click has happened, so lifecycle callbacks
 * before any click do nothing.
 */
package app.core;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OneShotClickListener implements ViewListener {
    final AtomicBoolean clicked = new AtomicBoolean(false);
    private final ClickAction clickAction;
    private final ClickTracker clickTracker;
    private final PauseHandler pauseHandler;
    private final ResumeAction resumeAction;
    private final ResumeTracker resumeTracker;

    OneShotClickListener(PauseHandler pauseHandler, ResumeAction resumeAction, ResumeTracker resumeTracker, ClickAction clickAction, ClickTracker clickTracker) {
        this.pauseHandler = pauseHandler;
        this.resumeAction = resumeAction;
        this.resumeTracker = resumeTracker;
        this.clickAction = clickAction;
        this.clickTracker = clickTracker;
    }

    @Override
    public final synchronized void onClick(View view) {
        // compareAndSet flips the flag from false to true, so only the first click passes and
        // clicks while it is true are dropped.
        if (this.clicked.compareAndSet(false, true)) {
            this.clickTracker.track();
            this.clickAction.perform(view);
        }
    }

    @Override
    public final void onPause() {
        if (this.clicked.get()) {
            this.pauseHandler.onPause();
        }
    }

    @Override
    public final void onResume() {
        if (this.clicked.get()) {
            // The resume action runs before the resume is tracked.
            this.resumeAction.run();
            this.resumeTracker.track();
        }
    }
}
