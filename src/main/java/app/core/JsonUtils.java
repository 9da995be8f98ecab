package app.core;

/**
 * The app's JSON helper ({@link JsonParser}) under the name some screens import.
 */
public final class JsonUtils extends JsonParser {

    private JsonUtils() {
    }
}
