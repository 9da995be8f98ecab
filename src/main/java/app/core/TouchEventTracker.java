/*
 * Keeps copies of the latest touch-down and touch-up MotionEvents, and builds a timeout-bound
 * future on the scheduled executor. A stored event is replaced only by an event with the same
 * action and a later event time, so events arriving out of order are ignored.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TouchEventTracker {
    private final Context context;
    private final ScheduledExecutorService executor;
    private final app.core.Clock clock;
    /**
     * Placeholders with event time 0 and action 1 (up) or 0 (down), so the first real event of
     * each kind with a positive time replaces them.
     */
    private MotionEvent lastUpEvent = MotionEvent.obtain(0, 0, 1, 0.0f, 0.0f, 0);
    private MotionEvent lastDownEvent = MotionEvent.obtain(0, 0, 0, 0.0f, 0.0f, 0);
    private final ConfigStore configStore;

    public TouchEventTracker(Context ctx, ScheduledExecutorService executor, ConfigStore configStore, app.core.Clock clock, byte[] bytes) {
        this.context = ctx;
        this.executor = executor;
        this.configStore = configStore;
        this.clock = clock;
    }

    public final AsyncResult createTimeoutFuture() {
        // Wraps an already-completed null future with a timeout, in milliseconds, read from
        // AdFlags.TIMEOUT_MS.
        return (FutureWrapper) FutureUtils.withTimeout(FutureWrapper.from(FutureUtils.immediate(null)), (Long) AdFlags.TIMEOUT_MS.get(), TimeUnit.MILLISECONDS, this.executor);
    }

    public final void onTouchEvent(MotionEvent event) {
        if (event.getAction() == 1 && event.getEventTime() > this.lastUpEvent.getEventTime()) {
            // obtain(event) copies the event, so the stored one does not share the caller's
            // instance.
            this.lastUpEvent = MotionEvent.obtain(event);
        } else if (event.getAction() == 0 && event.getEventTime() > this.lastDownEvent.getEventTime()) {
            this.lastDownEvent = MotionEvent.obtain(event);
        }
    }
}
