package app.core;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.FrameMetrics;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Aggregates FrameMetrics of the observed activities into histograms of milliseconds.
 */
public class FrameMetricsAggregator {
    private final Impl impl;

    /**
     * Creates an aggregator with a mask of 1.
     */
    public FrameMetricsAggregator() {
        // Mask 1 enables only the histogram at index 0.
        this(1);
    }

    /**
     * FrameMetricsAggregator constructor.
     *
     * @param mask bit mask of the metrics to record; bit i enables the histogram at index i.
     */
    public FrameMetricsAggregator(int mask) {
        // Frame metrics listeners exist only from API 24; older versions get the no-op Impl, whose
        // methods all return null.
        if (Build.VERSION.SDK_INT >= 24) {
            impl = new Api24Aggregator(mask);
        } else {
            impl = new Impl();
        }
    }

    /**
     * Starts aggregating metrics for the given activity.
     *
     * @param activity The Activity to start observing.
     */
    public void add(Activity activity) {
        impl.add(activity);
    }

    /**
     * Stops aggregating metrics for the given activity.
     *
     * @param activity The Activity to stop observing.
     * @return the metrics aggregated so far.
     */
    public SparseIntArray[] remove(Activity activity) {
        return impl.remove(activity);
    }

    /**
     * Returns the metrics aggregated up to this point.
     *
     * @return Array of SparseIntArrays, or null before API 24.
     */
    public SparseIntArray[] getMetrics() {
        return impl.getMetrics();
    }

    /**
     * Replaces the metrics with a new empty array and returns the previous ones.
     *
     * @return Array of SparseIntArrays, or null before API 24.
     */
    public SparseIntArray[] reset() {
        return impl.reset();
    }

    private static class Impl {
        Impl() {
        }

        public void add(Activity activity) {
        }

        public SparseIntArray[] remove(Activity activity) {
            return null;
        }

        public SparseIntArray[] getMetrics() {
            return null;
        }

        public SparseIntArray[] reset() {
            return null;
        }
    }

    private static class Api24Aggregator extends Impl {
        // Tracks the activities we are adding listeners for
        private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
        /**
         * Static, so every aggregator shares one handler thread; it is started by the first add
         * and this class never stops it.
         */
        private static Handler handler;
        private static HandlerThread handlerThread;
        int mask;
        /**
         * Nine slots, one per mask bit 0 to 8; a slot stays null until add finds its bit set.
         */
        SparseIntArray[] metrics = new SparseIntArray[9];
        Window.OnFrameMetricsAvailableListener listener =
                new Window.OnFrameMetricsAvailableListener() {
                    @Override
                    public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics,
                                                        int dropCountSinceLastInvocation) {
                        // Mask bit i always feeds metrics[i], but the FrameMetrics id read for a
                        // slot is not i; keep each pairing when editing.
                        if ((mask & 1) != 0) {
                            record(metrics[0], frameMetrics.getMetric(8));
                        }
                        if ((mask & 2) != 0) {
                            record(metrics[1], frameMetrics.getMetric(1));
                        }
                        if ((mask & 4) != 0) {
                            record(metrics[2], frameMetrics.getMetric(3));
                        }
                        if ((mask & 8) != 0) {
                            record(metrics[3], frameMetrics.getMetric(4));
                        }
                        if ((mask & 0x10) != 0) {
                            record(metrics[4], frameMetrics.getMetric(5));
                        }
                        if ((mask & 0x40) != 0) {
                            record(metrics[6], frameMetrics.getMetric(7));
                        }
                        if ((mask & 0x20) != 0) {
                            record(metrics[5], frameMetrics.getMetric(6));
                        }
                        if ((mask & 0x80) != 0) {
                            record(metrics[7], frameMetrics.getMetric(0));
                        }
                        if ((mask & 0x100) != 0) {
                            record(metrics[8], frameMetrics.getMetric(2));
                        }
                    }
                };

        Api24Aggregator(final int dataMask) {
            this.mask = dataMask;
        }

        @Override
        public void add(Activity activity) {
            // Callbacks are delivered on this background handler, not on the activity's UI thread.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("FrameMetricsAggregator");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            for (int i = 0; i <= 8; i++) {
                // Only missing, enabled slots are created, so a second add keeps existing counts;
                // after reset nothing is recorded until add runs again.
                if (metrics[i] == null && (mask & (1 << i)) != 0) {
                    metrics[i] = new SparseIntArray();
                }
            }
            activity.getWindow().addOnFrameMetricsAvailableListener(listener, handler);
            // Held weakly so this list does not keep a finished activity alive.
            activities.add(new WeakReference<>(activity));
        }

        @Override
        public SparseIntArray[] getMetrics() {
            return metrics;
        }

        @Override
        public SparseIntArray[] remove(Activity activity) {
            // Removes only the first entry for this activity, and the break stops iteration right
            // after the list is modified.
            for (WeakReference<Activity> weakRef : activities) {
                if (weakRef.get() == activity) {
                    activities.remove(weakRef);
                    break;
                }
            }
            // The listener is removed even when no list entry matched.
            activity.getWindow().removeOnFrameMetricsAvailableListener(listener);
            // Returns the live array, which other observed activities keep updating.
            return metrics;
        }

        @Override
        public SparseIntArray[] reset() {
            // The caller keeps the old array; new frames are counted only into the new one, whose
            // slots start null.
            SparseIntArray[] returnMetrics = metrics;
            metrics = new SparseIntArray[9];
            return returnMetrics;
        }

        // Counts the duration, rounded from nanoseconds to milliseconds.
        void record(SparseIntArray array, long metric) {
            if (array != null) {
                // Rounds nanoseconds to the nearest millisecond: 16,400,000 ns gives 16,
                // 16,600,000 ns gives 17.
                int index = (int) ((metric + 500000) / 1000000);
                // Negative durations are dropped; the index above is used only when metric is at
                // least 0.
                if (metric >= 0) {
                    array.put(index, array.get(index) + 1);
                }
            }
        }
    }
}
