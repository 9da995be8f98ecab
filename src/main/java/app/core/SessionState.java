/*
 * Mutable session record. The constructor starts it not started, not stopped, not enabled, with a
 * zero start time and no error.
 */
package app.core;

public final class SessionState {
    public boolean started;
    public boolean stopped;
    public final boolean enabled;
    public long startTimeMillis;
    public ErrorInfo lastError;
    public String tag;

    protected SessionState() {
        this.started = false;
        this.stopped = false;
        this.enabled = false;
        this.startTimeMillis = 0L;
        this.lastError = null;
    }
}
