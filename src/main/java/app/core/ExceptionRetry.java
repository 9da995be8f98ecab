/*
 * Lets a run of failures pass until 100 ms after the first one in the run. After that it throws
 * the first exception, with the latest one attached as suppressed. clear forgets the run, so the
 * next failure starts a new window.
 */
package app.core;

import android.os.SystemClock;

final class ExceptionRetry {
    private Exception firstException;
    private long deadlineMs;

    public ExceptionRetry(long timeoutMs) {
    }

    public final void clear() {
        this.firstException = null;
    }

    public final void rethrowIfExpired(Exception exception) throws Exception {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (this.firstException == null) {
            this.firstException = exception;
            // The deadline is fixed by the first failure. For example, a first failure at 1000
            // sets 1100, and later calls before 1100 return normally.
            this.deadlineMs = 100 + elapsedRealtime;
        }
        if (elapsedRealtime >= this.deadlineMs) {
            if (this.firstException != exception) {
                try {
                    // addSuppressed is called through reflection. Any error from that call is
                    // swallowed, so the first exception is still thrown.
                    Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(this.firstException, exception);
                } catch (Exception e) {
                }
            }
            Exception exceptionToThrow = this.firstException;
            // Cleared before throwing, so the next failure opens a fresh window.
            this.firstException = null;
            throw exceptionToThrow;
        }
    }
}
