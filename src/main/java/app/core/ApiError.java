package app.core;

/**
 * EventBus event about the app backend: 4239 when the app configuration is initialised, 1864 when
 * it failed.
 */
public class ApiError {
    private final int code;
    /** A silent error is one the user need not be told about, e.g. a missing country API. */
    private boolean silent;

    public ApiError(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
