package app.core;

import androidx.annotation.NonNull;

public interface SessionController {

    /**
     * Returns the session info state
     *
     * @return The session info.
     */
    @NonNull
    SessionInfo getState();

    /**
     * Begins the session whose state getState reports.
     */
    void start();

    /**
     * Reports a session event.
     *
     * @param eventId The event id.
     * @param eventType The event type.
     * @param eventValue The event value.
     */
    void report(long eventId, Events.Type eventType, String eventValue );

}
