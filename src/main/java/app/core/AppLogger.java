/*
 * Static logging facade that forwards debug, warning, error and throwable-carrying log messages to
 * one LogSink.
 */
package app.core;

public class AppLogger
{
    /**
     * Shared by every method and set to a DefaultLogSink in the static initializer, before any
     * method can run.
     */
    private static LogSink logger;
    
    public static void debug(final String s) {
        AppLogger.logger.debug(s);
    }
    
    public static void error(final String s, final Throwable t) {
        AppLogger.logger.error(s, t);
    }
    
    public static void warning(final String s) {
        AppLogger.logger.warning(s);
    }
    
    public static void log(final String s, final Throwable t) {
        AppLogger.logger.log(s, t);
    }
    
    static {
        AppLogger.logger = new DefaultLogSink();
    }
}
