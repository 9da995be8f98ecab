package app.core;

/**
 * Sticky EventBus event about the session; 1560 when a new session is ready.
 */
public class SessionEvent {
    private final int code;

    public SessionEvent(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
