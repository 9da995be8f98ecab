package app.core;

/**
 * EventBus event about the app backend: 4239 when the app configuration is initialised, 1864 when
 * it failed.
 */
public class ApiError {
    private final int code;

    public ApiError(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
