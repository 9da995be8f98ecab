package app.core;

import androidx.annotation.NonNull;

import com.urbanairship.json.JsonException;

import java.util.Locale;

/**
 * Enumeration of window sizes.
 */
public enum WindowSize {

    /**
     * The small size.
     */
    SMALL("small"),

    /**
     * The medium size.
     */
    MEDIUM("medium"),

    /**
     * The large size.
     */
    LARGE("large");

    /**
     * The String value for the window size.
     */
    private final String value;

    /**
     * Default constructor.
     *
     * @param value The window size string value.
     */
    WindowSize(@NonNull String value) {
        this.value = value;
    }

    /**
     * Creates the window size from an uppercase or lowercase string.
     *
     * @param value The window size string value.
     * @return A window size.
     * @throws JsonException If the window size is not valid.
     */
    @NonNull
    public static WindowSize from(@NonNull String value) throws JsonException {
        // Lowercasing with Locale.ROOT makes "LARGE" and "large" both match LARGE on every device
        // locale.
        for (WindowSize screenSize : WindowSize.values()) {
            if (screenSize.value.equals(value.toLowerCase(Locale.ROOT))) {
                return screenSize;
            }
        }
        // Any other string, including an empty one, throws.
        throw new JsonException("Unknown WindowSize value: " + value);
    }

    @Override
    @NonNull
    public String toString() {
        // For every constant the lowercase name equals the stored value, so this output is
        // accepted by from.
        return name().toLowerCase(Locale.ROOT);
    }

}
