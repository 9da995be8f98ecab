/*
 * Attaches monitoring callbacks to futures, but only while the tracking flag is on. The callbacks
 * are timing callbacks (deferred or immediate), an error-forwarding callback or an error-logging
 * callback, and each runs on the shared default executor. Two helpers also check a string against
 * a pattern read from the ad service registry and map an ad context type to an error code.
 */
package app.core;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class AdSessionEvents
{
    public static void track(final ListenableFuture listenableFuture, final Clock2 clock2, final EventReporter reporter) {
        track(listenableFuture, clock2, reporter, false);
    }
    
    public static void trackImmediately(final ListenableFuture listenableFuture, final Clock2 clock2, final EventReporter reporter) {
        track(listenableFuture, clock2, reporter, true);
    }
    
    /**
     * Each tracking entry point returns without attaching anything when TrackingFlags.enabled
     * reads false; b is the immediate flag handed to TimingCallback, and only trackImmediately
     * passes true.
     */
    private static void track(final ListenableFuture listenableFuture, final Clock2 clock2, final EventReporter reporter, final boolean b) {
        if (!(boolean)TrackingFlags.enabled.get()) {
            return;
        }
        FutureUtils.addCallback(FutureWrapper.from(listenableFuture), new TimingCallback(clock2, reporter, b), ThreadPools.defaultExecutor);
    }
    
    public static void trackResult(final ListenableFuture listenableFuture, final Clock2 clock2, final EventReporter reporter) {
        if (!(boolean)TrackingFlags.enabled.get()) {
            return;
        }
        FutureUtils.addCallback(FutureWrapper.from(listenableFuture), new ErrorForwardingCallback(clock2, reporter), ThreadPools.defaultExecutor);
    }
    
    public static void trackErrors(final ListenableFuture listenableFuture, final EventReporter reporter) {
        if (!(boolean)TrackingFlags.enabled.get()) {
            return;
        }
        FutureUtils.addCallback(FutureWrapper.from(listenableFuture), new ErrorLoggingCallback(reporter), ThreadPools.defaultExecutor);
    }
    
    public static boolean isValidPattern(final String s) {
        // Null or empty input is rejected before the pattern lookup; Pattern.matches must match
        // the whole string, not just a part of it.
        return !TextUtils.isEmpty(s) && Pattern.matches((String)AdServiceRegistry.getInstance().getValue(AdFlags.validationPattern), s);
    }
    
    public static int getErrorCode(final AdContext context) {
        // A typeOf result of 1 or 2 gives 7; any other result, e.g. 0 giving n = -1 or 3 giving n
        // = 2, gives 23.
        final int n = AdContextTypes.typeOf(context) - 1;
        if (n != 0 && n != 1) {
            return 23;
        }
        return 7;
    }
}
