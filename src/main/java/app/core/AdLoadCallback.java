/*
 * Completes an ad load by timing it and passing the outcome to the owning AdLoadCoordinator. Both
 * callbacks compute the elapsed time from startTime using the coordinator's clock. They then
 * report an outcome code with the placement and response id, send a detailed report when reporting
 * is enabled, and finally notify the coordinator's listener. Success always reports code 0.
 * Failure first maps the throwable to a code from 1 to 6, logs an event when the event-logging
 * flag is on, and may rewrite the error before handing it to the listener.
 */
package app.core;

import com.google.android.gms.internal.ads.zzeas;
import com.google.android.gms.internal.ads.zzego;
import com.google.android.gms.internal.ads.zzejm;
import com.google.android.gms.internal.ads.zzfds;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

final class AdLoadCallback implements FutureCallback {
    final AdLoadCoordinator owner;
    final long startTime;
    final String placementId;
    final AdResponse response;
    final AdRequestContext adRequest;
    final EventFactory eventFactory;
    /**
     * Read only on the failure path, where it is handed to eventFactory together with the response
     * and its trackingData.
     */
    final Pair3 pair;
    
    AdLoadCallback(AdLoadCoordinator owner, long startTime, String placementId, AdResponse response, AdRequestContext adRequest, EventFactory eventFactory, Pair3 pair3) {
        this.owner = owner;
        this.startTime = startTime;
        this.placementId = placementId;
        this.response = response;
        this.adRequest = adRequest;
        this.eventFactory = eventFactory;
        this.pair = pair3;
    }
    
    @Override
    public final void onFailure(final Throwable t) {
        // Elapsed milliseconds, so startTime has to come from the same clock the coordinator
        // exposes through getClock.
        final long elapsed = AdLoadCoordinator.getClock(this.owner).currentTimeMillis() - this.startTime;
        // The checks run in order and the first match wins. For example, a TimeoutException gives
        // 2, a zzeas whose AdErrors code is 3 gives 1, and a zzeas with any other code falls
        // through to 6.
        int serviceErrorCode;
        if (t instanceof TimeoutException) {
            serviceErrorCode = 2;
        } else if (t instanceof zzejm) {
            serviceErrorCode = 3;
        } else if (t instanceof CancellationException) {
            serviceErrorCode = 4;
        } else if (t instanceof zzfds) {
            serviceErrorCode = 5;
        } else if (t instanceof zzeas && AdErrors.fromThrowable(t).code == 3) {
            serviceErrorCode = 1;
        } else {
            serviceErrorCode = 6;
        }
        AdLoadCoordinator.reportOutcome(this.owner, this.placementId, serviceErrorCode, elapsed, this.response.responseId);
        if (AdLoadCoordinator.isReportingEnabled(this.owner)) {
            // Only a zzego throwable is passed as the detail argument; any other throwable passes
            // null.
            AdLoadCoordinator.getReporter(this.owner).report(this.adRequest, this.response, serviceErrorCode, (t instanceof zzego) ? ((zzego)t) : null, elapsed);
        }
        // The cast unboxes the flag value, so the registry must hold a Boolean for
        // EVENT_LOGGING_ENABLED.
        if ((Boolean) AdServiceRegistry.flags().get(AdFlags.EVENT_LOGGING_ENABLED)) {
            AdLoadCoordinator.getEventLogger(this.owner).log(this.eventFactory.create(this.pair, this.response, this.response.trackingData));
        }
        AdErrorInfo error = AdErrors.fromThrowable(t);
        final int code = error.code;
        // A code of 3 or 0 whose cause comes from a domain other than com.google.android.gms.ads
        // is rewrapped as a zzego with code 13 around that cause. A null cause or that exact
        // domain leaves the original error untouched.
        if ((code == 3 || code == 0) && error.cause != null && !error.cause.domain.equals("com.google.android.gms.ads")) {
            error = AdErrors.fromThrowable(new zzego(13, error.cause));
        }
        AdLoadCoordinator.getListener(this.owner).onLoadFailed(this.response, elapsed, error);
    }
    
    @Override
    public final void onSuccess(final Object result) {
        final long elapsed = AdLoadCoordinator.getClock(this.owner).currentTimeMillis() - this.startTime;
        // Success reports outcome 0 and passes no detail error to the reporter.
        AdLoadCoordinator.reportOutcome(this.owner, this.placementId, 0, elapsed, this.response.responseId);
        if (AdLoadCoordinator.isReportingEnabled(this.owner)) {
            AdLoadCoordinator.getReporter(this.owner).report(this.adRequest, this.response, 0, null, elapsed);
        }
        AdLoadCoordinator.getListener(this.owner).onLoadSucceeded(this.response, elapsed, null);
    }
}
