package app.core;

/**
 * Takes the lines that {@link Logging} writes.
 */
public interface LogSink {

    void log(int level, String tag, String msg);

    default boolean isLoggable(int level, String tag) {
        return true;
    }
}
