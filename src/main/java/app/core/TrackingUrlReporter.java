/*
 * Sends tracking URLs either straight through the event logger or as queued events, depending on
 * the ad response's queueEvents flag.
 */
package app.core;

import java.util.List;

public final class TrackingUrlReporter {

    private final AdResponse adResponse;
    private final EventQueue eventQueue;
    private final EventLogger eventLogger;
    private final SessionInfo sessionInfo;
    private final PingContext pingContext;

    public TrackingUrlReporter(EventQueue eventQueue,
                       EventLogger eventLogger,
                       AdResponse adResponse,
                       SessionInfo sessionInfo,
                       PingContext pingContext) {
        this.adResponse = adResponse;
        this.sessionInfo = sessionInfo;
        this.eventQueue = eventQueue;
        this.eventLogger = eventLogger;
        this.pingContext = pingContext;
    }

    public final void logUrls(List<String> list) {
        for (String str : list) {
            // This one-argument form tags every URL with 2; the two-argument form below passes on
            // the caller's value.
            logUrl(str, 2);
        }
    }

    public final void logUrl(String str, int i) {
        // With queueing off, the int is not used and the URL goes straight to the logger with the
        // ping context.
        if (!adResponse.queueEvents) {
            eventLogger.log(str, pingContext);
            return;
        }

        // The queued event records the clock time at queueing, the session id, the URL and the
        // given int.
        QueuedEvent event = new QueuedEvent(AdSdkTracing.getClock().currentTimeMillis(), sessionInfo.sessionId, str, i);
        eventQueue.enqueue(event);
    }

    public final void logUrls(List<String> list, int i) {
        for (String str : list) {
            logUrl(str, i);
        }
    }
}
