/*
 * Holds an optional LogSessionId inside a SessionIdHolder. DEFAULT has no holder below API 31 and
 * uses the empty holder from API 31 up.
 */
package app.core;

import android.media.metrics.LogSessionId;

public final class LogSessionWrapper {
    public static final LogSessionWrapper DEFAULT = Util.SDK_INT < 31 ? new LogSessionWrapper() : new LogSessionWrapper(SessionIdHolder.EMPTY);
    private final SessionIdHolder holder;

    public LogSessionWrapper() {
        this.holder = null;
        // The form without a holder may be built only below API 31.
        Assertions.checkState(Util.SDK_INT < 31);
    }

    public LogSessionWrapper(LogSessionId logSessionId) {
        super();
        this.holder = new SessionIdHolder(logSessionId);
    }

    private LogSessionWrapper(SessionIdHolder holder) {
        super();
        this.holder = holder;
    }

    public final LogSessionId getLogSessionId() {
        SessionIdHolder holder = this.holder;
        // Throws NullPointerException when no holder was set, as happens with the no-argument
        // constructor.
        holder.getClass();
        return holder.logSessionId;
    }
}
