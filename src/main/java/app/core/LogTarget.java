package app.core;

/**
 * Writes one formatted log line.
 */
public interface LogTarget {

    void write(int level, String tag, String msg);
}
