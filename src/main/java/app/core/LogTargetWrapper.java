package app.core;

public final class LogTargetWrapper {

    private LogTargetWrapper() {
    }

    /**
     * Refuses a missing target at once, rather than on the first log line.
     */
    public static LogTarget wrap(LogTarget target) {
        if (target == null) {
            throw new NullPointerException("LogTarget must not be null");
        }
        return target;
    }
}
