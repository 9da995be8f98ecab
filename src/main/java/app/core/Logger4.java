package app.core;

/**
 * The app's log helper ({@link Logger}) under the name some screens import.
 */
public final class Logger4 extends Logger {

    private Logger4() {
    }
}
