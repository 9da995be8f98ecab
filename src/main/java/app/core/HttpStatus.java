package app.core;

/**
 * Classifies HTTP status codes by their hundreds digit using integer division, so 404 / 100 = 4
 * counts as a client error.
 */
public class HttpStatus {

    public static boolean isSuccess(int sc) {
        return sc / 100 == 2;
    }

    public static boolean isClientError(int sc) {
        return sc / 100 == 4;
    }

    public static boolean isServerError(int sc) {
        return sc / 100 == 5;
    }

    public static boolean isRedirection(int sc) {
        return sc / 100 == 3;
    }
}
