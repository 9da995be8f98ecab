package app.core;

/**
 * The app's log helper ({@link Logger}) under the name some screens import.
 */
public final class Logger3 extends Logger {

    private Logger3() {
    }
}
