/*
 * Tracks touch input and turns it into encoded signal strings for three kinds of request.
 * onTouchEvent and recordClick, both synchronized, update shared counters, the path length since
 * the last down, position sums from the subclass's parseEvent, copies of up events and a
 * stack-derived value. getSignals, getClickSignals and getViewSignals all go through
 * collectSignal, which has the subclass build a request for type 1, 3 or 2 and encodes it with
 * SignalEncoder. When the stats flag is on, it also times each step into SignalStats. A
 * click-signal request marks the state to be cleared at the next touch event.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.zzaps;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class TouchSignalCollector implements SignalCollector {
    /**
     * Copies of recent up events, oldest first, capped at six; each copy is recycled when dropped.
     */
    protected final LinkedList events = new LinkedList();
    protected MotionEvent lastEvent;
    protected long downCount = 0;
    protected long moveCount = 0;
    protected long upCount = 0;
    protected long cancelCount = 0;
    /**
     * Latest value from computeStackSignal, taken at an up event.
     */
    protected long stackSignal = 0;
    /**
     * positionSumA adds deltaX plus deltaY of each parsed move; positionSumB adds the scaled
     * deltas, only while displayMetrics is set.
     */
    protected long positionSumA = 0;
    protected long positionSumB = 0;
    /**
     * Path length in raw pixels since the last down: a down at (0, 0) followed by a move to (3, 4)
     * adds 5.
     */
    protected double totalDistance;
    protected float downX;
    protected float downY;
    protected float downRawX;
    protected float downRawY;
    private double lastRawX;
    private double lastRawY;
    protected DisplayMetrics displayMetrics;
    /**
     * Shared by every instance; read for its stats and passed to SignalInitializer.
     */
    protected static volatile TaskContext taskContext = null;

    /**
     * Set when click signals are built, so the next onTouchEvent starts from cleared state.
     */
    private boolean hasPendingReset = false;
    /**
     * True after each touch event, false after recordClick.
     */
    protected boolean dirty = false;

    protected TouchSignalCollector(Context context) {
        try {
            // Any failure here, including while reading the display metrics, is swallowed and
            // leaves displayMetrics null. recordClick then keeps no event, and positionSumB is
            // never added to.
            boolean alternateMode = ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.ALTERNATE_SIGNAL_MODE)).booleanValue();
            if (alternateMode) {
                SignalEncoder.initialize();
            } else {
                SignalInitializer.initialize(taskContext);
            }
            displayMetrics = context.getResources().getDisplayMetrics();
        } catch (Throwable unused) {
        }
    }

    private final void reset() {
        this.stackSignal = 0L;
        this.downCount = 0L;
        this.moveCount = 0L;
        this.upCount = 0L;
        this.cancelCount = 0L;
        this.positionSumA = 0L;
        this.positionSumB = 0L;
        // Held up events are recycled and cleared. lastEvent is recycled on its own only when the
        // list is empty, because a lastEvent stored by onTouchEvent is also in the list.
        if (this.events.size() > 0) {
            Iterator it = this.events.iterator();
            while (it.hasNext()) {
                ((MotionEvent) it.next()).recycle();
            }
            this.events.clear();
        } else {
            MotionEvent motionEvent = this.lastEvent;
            if (motionEvent != null) {
                motionEvent.recycle();
            }
        }
        this.lastEvent = null;
    }

    private final String collectSignal(Context context, String key, int type, View view, Activity activity, byte[] bytes) {
        long startMillis = System.currentTimeMillis();
        boolean statsEnabled = ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.ENABLE_SIGNAL_STATS)).booleanValue();
        String result = null;
        String source = null;
        SignalStats stats = null;
        if (statsEnabled) {
            if (taskContext != null) {
                stats = taskContext.getStats();
            }
            boolean alternateMode = ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.ALTERNATE_SIGNAL_MODE)).booleanValue();
            // The source tag is one of two fixed strings chosen by the alternate-mode flag, and it
            // is passed with every stats record.
            String mode = true != alternateMode ? "te" : "be";
            source = mode;
        }
        com.google.android.gms.internal.ads.rb request = null;
        try {
            int code;
            // Type 3 builds the click request and sets the pending reset, type 2 builds the view
            // request, and any other type builds the default request; each has its own stats code
            // for success and failure.
            if (type == 3) {
                request = createPrimaryRequest(context, view, activity);
                this.hasPendingReset = true;
                code = 1002;
            } else if (type == 2) {
                request = createSecondaryRequest(context, view, activity);
                code = 1008;
            } else {
                request = createDefaultRequest(context, null);
                code = 1000;
            }
            if (statsEnabled && stats != null) {
                stats.record(code, -1, System.currentTimeMillis() - startMillis, source, null);
            }
        } catch (Exception e) {
            // A build failure leaves request null, which the encoding step turns into the result
            // "5".
            if (statsEnabled && stats != null) {
                int code;
                if (type == 3) {
                    code = 1003;
                } else if (type == 2) {
                    code = 1009;
                } else {
                    // type is forced to 1 here; later code treats 1 like any type other than 2 or
                    // 3.
                    type = 1;
                    code = 1001;
                }
                stats.record(code, -1, System.currentTimeMillis() - startMillis, source, e);
            }
        }
        long encodeStartMillis = System.currentTimeMillis();
        try {
            // An absent request, or one whose built form reports b() of 0, gives "5" without
            // encoding; an encoding Exception gives "7". Either way a string is returned rather
            // than an Exception thrown.
            if (request == null || ((com.google.android.gms.internal.ads.d0) request.n()).b() == 0) {
                result = Integer.toString(5);
            } else {
                result = SignalEncoder.encode((com.google.android.gms.internal.ads.d0) request.n(), key);
                if (statsEnabled && stats != null) {
                    stats.record(type == 3 ? 1006 : type == 2 ? 1010 : 1004, -1, System.currentTimeMillis() - encodeStartMillis, source, null);
                }
            }
        } catch (Exception e) {
            result = Integer.toString(7);
            if (statsEnabled && stats != null) {
                stats.record(type == 3 ? 1007 : type == 2 ? 1011 : 1005, -1, System.currentTimeMillis() - encodeStartMillis, source, e);
            }
        }
        return result;
    }

    protected abstract long computeStackSignal(StackTraceElement[] stackTrace) throws zzaps;

    protected abstract com.google.android.gms.internal.ads.p createPrimaryRequest(Context context, View view, Activity activity);

    protected abstract com.google.android.gms.internal.ads.p createDefaultRequest(Context context, com.google.android.gms.internal.ads.i signalInfo);

    protected abstract com.google.android.gms.internal.ads.p createSecondaryRequest(Context context, View view, Activity activity);

    protected abstract TouchMetrics parseEvent(MotionEvent motionEvent) throws zzaps;

    @Override
    public final String getSignals(Context context) {
        // Type 1 signals may only be gathered off the UI thread; the click and view variants do
        // not check.
        boolean onUiThread = ThreadChecker.isUiThread();
        if (onUiThread) {
            throw new IllegalStateException("The caller must not be called from the UI thread.");
        }
        return collectSignal(context, null, 1, null, null, null);
    }

    @Override
    public final synchronized void recordClick(int x, int y, int eventTime) {
        if (this.lastEvent != null) {
            // With the full-reset flag on, every counter and held event is cleared. Otherwise only
            // the previous lastEvent is recycled, unless the list still holds it.
            boolean fullReset = ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.FULL_RESET_ON_CLICK)).booleanValue();
            if (fullReset) {
                reset();
            } else if (!this.events.contains(this.lastEvent)) {
                this.lastEvent.recycle();
            }
        }
        DisplayMetrics metrics = this.displayMetrics;
        if (metrics != null) {
            // The click is rebuilt as a synthetic ACTION_UP at the given time, with coordinates
            // scaled by density, so x 10 at density 2.5 becomes 25.0.
            float density = metrics.density;
            this.lastEvent = MotionEvent.obtain(0L, eventTime, 1, x * density, y * density, 0.0f, 0.0f, 0, 0.0f, 0.0f, 0, 0);
        } else {
            this.lastEvent = null;
        }
        this.dirty = false;
    }

    @Override
    public final String getClickSignals(Context context, String key, View view, Activity activity) {
        return collectSignal(context, key, 3, view, activity, null);
    }

    @Override
    public final String getViewSignals(Context context, View view, Activity activity) {
        return collectSignal(context, null, 2, view, activity, null);
    }

    @Override
    public final String getClickSignals(Context context, String key, View view) {
        return collectSignal(context, key, 3, view, null, null);
    }

    @Override
    public final synchronized void onTouchEvent(MotionEvent motionEvent) {
        // A pending reset from a click-signal request clears all counters and held events before
        // this event is counted.
        if (this.hasPendingReset) {
            reset();
            this.hasPendingReset = false;
        }
        int action = motionEvent.getAction();
        // Actions follow the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. A down
        // restarts the path length from its raw point; an up or move adds the straight-line
        // distance from the previous raw point.
        if (action != 0) {
            if (action == 1 || action == 2) {
                double rawX = motionEvent.getRawX();
                double rawY = motionEvent.getRawY();
                double dx = rawX - this.lastRawX;
                double dy = rawY - this.lastRawY;
                this.totalDistance += Math.sqrt((dx * dx) + (dy * dy));
                this.lastRawX = rawX;
                this.lastRawY = rawY;
            }
        } else {
            this.totalDistance = 0.0d;
            this.lastRawX = motionEvent.getRawX();
            this.lastRawY = motionEvent.getRawY();
        }
        int action2 = motionEvent.getAction();
        if (action2 != 0) {
            if (action2 != 1) {
                if (action2 != 2) {
                    if (action2 == 3) {
                        this.cancelCount++;
                    }
                } else {
                    // A batched move counts itself plus its history samples, so one with 3 history
                    // entries adds 4.
                    this.moveCount += (long) (1 + motionEvent.getHistorySize());
                    // If parseEvent throws, both sums stay unchanged for this move.
                    try {
                        TouchMetrics touchMetrics = parseEvent(motionEvent);
                        Long deltaX = touchMetrics.deltaX;
                        if (deltaX != null && touchMetrics.deltaY != null) {
                            this.positionSumA += deltaX.longValue() + touchMetrics.deltaY.longValue();
                        }
                        if (this.displayMetrics != null) {
                            Long scaledDeltaX = touchMetrics.scaledDeltaX;
                            if (scaledDeltaX != null && (touchMetrics.scaledDeltaY) != null) {
                                this.positionSumB += scaledDeltaX.longValue() + touchMetrics.scaledDeltaY.longValue();
                            }
                        }
                    } catch (zzaps e) {
                    }
                }
            } else {
                // A copy is stored because the caller owns the passed event and may recycle it
                // after dispatch.
                this.lastEvent = MotionEvent.obtain(motionEvent);
                this.events.add(this.lastEvent);
                // The list is kept at six by recycling the oldest copy.
                if (this.events.size() > 6) {
                    ((MotionEvent) this.events.remove()).recycle();
                }
                this.upCount++;
                try {
                    long signal = computeStackSignal(new Throwable().getStackTrace());
                    this.stackSignal = signal;
                } catch (zzaps e2) {
                }
            }
        } else {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.downRawX = motionEvent.getRawX();
            this.downRawY = motionEvent.getRawY();
            this.downCount++;
        }
        this.dirty = true;
    }
}
