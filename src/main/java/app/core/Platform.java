/*
 * Maps platform names to enum constants. The from method lowercases the input with the root
 * locale, so "IOS" yields IOS, and it throws JsonException for unknown names. The toString method
 * returns the lowercase constant name.
 */
package app.core;

import androidx.annotation.NonNull;

import com.urbanairship.json.JsonException;

import java.util.Locale;

public enum Platform {

    ANDROID("android"),
    IOS("ios"),
    WEB("web");

    private final String value;

    Platform(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public static Platform from(@NonNull String value) throws JsonException {
        for (Platform platform : Platform.values()) {
            if (platform.value.equals(value.toLowerCase(Locale.ROOT))) {
                return platform;
            }
        }
        throw new JsonException("Unknown Platform value: " + value);
    }

    @Override
    @NonNull
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
