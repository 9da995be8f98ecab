package app.core;

public class Preconditions4 {
    /**
     * Ensures the given object is not null.
     *
     * @param object  The object to check.
     * @param message The message to use if they object is null.
     * @throws IllegalArgumentException if {@code object} is null.
     */
    public static void checkNotNull(Object object, String message) {
        // Unlike Objects.requireNonNull, a null here throws IllegalArgumentException, not
        // NullPointerException.
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
