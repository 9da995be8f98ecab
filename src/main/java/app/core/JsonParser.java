package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * JSON to and from objects with Gson. Text or a tree that does not fit the class gives null.
 * JsonUtils is this helper under the name some screens import.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    protected JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A value Gson read without a class (a response's map or list tree, or text), as the class.
     */
    public static <T> T fromJson(Object json, Class<T> type) {
        if (json instanceof String) {
            return fromJson((String) json, type);
        }
        return fromJson(GSON.toJsonTree(json), type);
    }

    public static <T> T parse(JsonElement json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }

    public static String stringify(Object value) {
        return toJson(value);
    }
}
