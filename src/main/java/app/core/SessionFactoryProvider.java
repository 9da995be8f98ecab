/*
 * Implements SessionFactory by capturing a store entry, a dependencies object, a timestamp and a
 * session key, and on each call passing them, plus two values read from the dependencies, to
 * SessionCreator or SessionMonitorCreator.
 */
package app.core;

final class SessionFactoryProvider implements SessionFactory {
    private final SessionFactoryProvider self;
    private final SessionStoreEntry sessionStoreEntry;
    private final SessionDependencies deps;
    private final Long timestamp;
    private final String sessionKey;

    SessionFactoryProvider(SessionStoreEntry sessionStoreEntry, SessionDependencies deps, Long timestamp, String sessionKey, ConstructorTag tag) {
        this.self = this;
        this.sessionStoreEntry = sessionStoreEntry;
        this.deps = deps;
        this.timestamp = timestamp;
        this.sessionKey = sessionKey;
    }

    @Override
    public final Session createSession() {
        // Unboxing the Long here throws NullPointerException if the timestamp was null.
        long time = this.timestamp;
        SessionDependencies deps = this.deps;
        // Session and monitor creation receive the same arguments in the same order; only the
        // creator differs.
        return SessionCreator.create(time, SessionDependencies.accessProvider(deps), SessionDependencies.access$6200(deps), this.sessionStoreEntry, this.sessionKey);
    }

    @Override
    public final SessionMonitor createSessionMonitor() {
        long time = this.timestamp;
        SessionDependencies deps = this.deps;
        return SessionMonitorCreator.create(time, SessionDependencies.accessProvider(deps), SessionDependencies.access$6200(deps), this.sessionStoreEntry, this.sessionKey);
    }
}
