/*
 * Sends ping URLs through a provider on an executor, so log() itself does no network work on the
 * caller's thread. When UvResult reporting and the PING_LOGGING flag are both on, each ping is
 * also wrapped in a LogEvent holding the ping's result. That event goes to UvResult, or to a
 * caller-given tracker.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class EventLogger {
    private final Context context;
    private final Executor executor;
    private final PingProvider provider;
    private final UvResult uvResult;

    EventLogger(Context context, Executor executor, PingProvider provider, UvResult uvResult) {
        this.context = context;
        this.executor = executor;
        this.provider = provider;
        this.uvResult = uvResult;
    }

    /**
     * If either check is off, only the ping runs. Otherwise the event is created with type 14,
     * started before the ping and given its result. It is then submitted directly when tracker is
     * null, or added to the tracker, which is then finished.
     */
    public final void log(final String url, final Clock2 tracker) {
        if (!UvResult.isEnabled() || !(Boolean) FeatureFlags.PING_LOGGING.get()) {
            this.executor.execute(new Runnable() {
                public final void run() {
                    EventLogger.this.provider.ping(url);
                }
            });
        } else {
            Executor executor = this.executor;
            Runnable task = new Runnable() {
                public final void run() {
                    LogEvent event = LogEventFactory.create(EventLogger.this.context, 14);
                    event.start();
                    event.setResult(EventLogger.this.provider.ping(url));
                    if (tracker == null) {
                        EventLogger.this.uvResult.submit(event.build());
                    } else {
                        tracker.add(event);
                        tracker.finish();
                    }
                }
            };
            executor.execute(task);
        }
    }

    /**
     * Logs each URL in order with no tracker, so each one takes the plain or UvResult path
     * independently.
     */
    public final void logAll(List urls) {
        Iterator iterator = ((List) urls).iterator();

        while (iterator.hasNext()) {
            this.log((String) iterator.next(), (Clock2) null);
        }
    }
}
