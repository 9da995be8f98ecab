/*
 * Forwards every log call to a wrapped target; isLoggable returns true for any level and tag, so
 * nothing is filtered here.
 */
package app.core;

public class LoggerAdapter implements LogSink {

    private final LogTarget target;

    public LoggerAdapter(LogTarget loggable) {
        this.target = LogTargetWrapper.wrap(loggable);
    }

    @Override
    public void log(int level, String tag, String msg) {
        this.target.write(level, tag, msg);
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        return true;
    }
}
