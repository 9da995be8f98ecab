/*
 * Keeps one process-wide logger behind synchronized static accessors and creates a DefaultLogger
 * at level 3 on the first getInstance call when none was set. DefaultLogger stores a minimum
 * level, and each of its methods compares that level with its own number, from verbose 2 to error
 * 6. formatTag turns raw tags into the prefixed, length-capped form.
 */
package app.core;

public abstract class Logger2 {
    /**
     * The base constructor stores nothing; DefaultLogger keeps its own copy of the level in
     * mLoggingLevel.
     */
    public Logger2(int loggingLevel) {
    }

    /**
     * setLogger and getInstance lock the same class, so a logger set on one thread is the one a
     * later getInstance on another thread returns.
     */
    public static synchronized void setLogger(Logger2 impl) {
        sLogger = impl;
    }

    public static synchronized Logger2 getInstance() {
        // A null logger, including one left by setLogger(null), is replaced lazily by a new
        // default at level 3.
        if (sLogger == null) {
            // Debug level
            sLogger = new DefaultLogger(3);
        }
        return sLogger;
    }

    /**
     * Tags of 20 or more characters are cut to their first 20 before the prefix, so a 25-character
     * tag becomes "WM-" plus 20 characters, 23 in all; a null tag throws NullPointerException.
     */
    public static String formatTag(String tag) {
        String formatted = tag.length() >= MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
        return "WM-" + formatted;
    }

    public abstract void debug(String tag, String message, Throwable... throwables);
    public abstract void error(String tag, String message, Throwable... throwables);
    public abstract void info(String tag, String message, Throwable... throwables);
    public abstract void verbose(String tag, String message, Throwable... throwables);
    public abstract void warning(String tag, String message, Throwable... throwables);

    private static final int MAX_TAG_LENGTH = 20;
    private static Logger2 sLogger;

    // Levels: 2 verbose, 3 debug, 4 info, 5 warning, 6 error.
    public static class DefaultLogger extends Logger2 {
        private int mLoggingLevel;

        public DefaultLogger(int loggingLevel) {
            super(loggingLevel);
            mLoggingLevel = loggingLevel;
        }

        @Override
        public void debug(String tag, String message, Throwable... throwables) {
            // Passes when the configured level is at most 3, so a logger built with 3 lets debug,
            // info, warning and error through but not verbose.
            if (mLoggingLevel <= 3) {
                if (throwables != null && throwables.length >= 1) {
                    Throwable throwable = throwables[0];
                }
            }
        }

        @Override
        public void info(String tag, String message, Throwable... throwables) {
            if (mLoggingLevel <= 4) {
                if (throwables != null && throwables.length >= 1) {
                    Throwable throwable = throwables[0];
                }
            }
        }

        @Override
        public void verbose(String tag, String message, Throwable... throwables) {
            // Verbose has the lowest number, so only a logger configured at 2 or below lets it
            // through.
            if (mLoggingLevel <= 2) {
                if (throwables != null && throwables.length >= 1) {
                    Throwable throwable = throwables[0];
                }
            }
        }

        @Override
        public void warning(String tag, String message, Throwable... throwables) {
            if (mLoggingLevel <= 5) {
                if (throwables != null && throwables.length >= 1) {
                    Throwable throwable = throwables[0];
                }
            }
        }

        @Override
        public void error(String tag, String message, Throwable... throwables) {
            // Error has the highest number, so it passes for every configured level up to 6.
            if (mLoggingLevel <= 6) {
                if (throwables != null && throwables.length >= 1) {
                    Throwable throwable = throwables[0];
                }
            }
        }
    }
}
