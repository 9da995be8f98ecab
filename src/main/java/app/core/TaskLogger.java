/*
 * Logging interface with four levels, each tied to a Session; error also carries a Throwable.
 */
package app.core;

public interface TaskLogger {

    void warn(Session session, String message);

    void debug(Session session, String message);

    void info(Session session, String message);

    void error(Session session, String message, Throwable throwable);
}
