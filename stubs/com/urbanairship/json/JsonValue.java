/*
 * Stand-in for Airship's JsonValue (com.urbanairship.json), which no registry serves.
 * Holds one JSON value (null, string, boolean, number, JsonMap or JsonList); parses and writes
 * JSON text with org.json.
 */
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JsonValue implements JsonSerializable {

    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /** Parses JSON text; null or empty text gives NULL. */
    public static JsonValue parseString(String json) throws JsonException {
        if (json == null || json.isEmpty()) {
            return NULL;
        }
        try {
            return wrap(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    /** Wraps strings, booleans, numbers, maps, collections, org.json values and JsonSerializables. */
    public static JsonValue wrap(Object object) throws JsonException {
        if (object == null || object == JSONObject.NULL) {
            return NULL;
        }
        if (object instanceof JsonMap || object instanceof JsonList) {
            return new JsonValue(object);
        }
        if (object instanceof JsonSerializable) {
            return ((JsonSerializable) object).toJsonValue();
        }
        if (object instanceof String || object instanceof Boolean || object instanceof Long
                || object instanceof Integer || object instanceof Short || object instanceof Byte) {
            return new JsonValue(object instanceof Boolean || object instanceof String
                    ? object : ((Number) object).longValue());
        }
        if (object instanceof Number) {
            double number = ((Number) object).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new JsonException("Invalid number: " + number);
            }
            return new JsonValue(number);
        }
        if (object instanceof Character) {
            return new JsonValue(object.toString());
        }
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, wrap(json.opt(key)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (object instanceof JSONArray) {
            JSONArray json = (JSONArray) object;
            List<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(wrap(json.opt(i)));
            }
            return new JsonValue(new JsonList(list));
        }
        if (object instanceof Map) {
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                if (entry.getKey() == null) {
                    throw new JsonException("Map keys must not be null");
                }
                map.put(entry.getKey().toString(), wrap(entry.getValue()));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (object instanceof Collection) {
            List<JsonValue> list = new ArrayList<>();
            for (Object item : (Collection<?>) object) {
                list.add(wrap(item));
            }
            return new JsonValue(new JsonList(list));
        }
        throw new JsonException("Unable to wrap " + object.getClass().getName());
    }

    /** Like wrap, but gives NULL for what can't be wrapped. */
    public static JsonValue wrapOpt(Object object) {
        try {
            return wrap(object);
        } catch (JsonException e) {
            return NULL;
        }
    }

    public boolean isNull() {
        return value == null;
    }

    /** The string held, or null when this is not a string. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public String optString() {
        return value instanceof String ? (String) value : "";
    }

    /** The boolean held, or defaultValue when this is not a boolean. */
    public boolean getBoolean(boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The number held as a long, or defaultValue when this is not a number. */
    public long getLong(long defaultValue) {
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    /** The map held, or null when this is not a JSON object. */
    public JsonMap getMap() {
        return value instanceof JsonMap ? (JsonMap) value : null;
    }

    public JsonMap optMap() {
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap(null);
    }

    /** The list held, or null when this is not a JSON array. */
    public JsonList getList() {
        return value instanceof JsonList ? (JsonList) value : null;
    }

    public JsonList optList() {
        return value instanceof JsonList ? (JsonList) value : new JsonList(null);
    }

    @Override
    public JsonValue toJsonValue() {
        return this;
    }

    /** The org.json form: JSONObject, JSONArray, a string, boolean or number, or JSONObject.NULL. */
    Object toOrgJson() {
        if (value instanceof JsonMap) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, JsonValue> entry : ((JsonMap) value).entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue().toOrgJson());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }
        if (value instanceof JsonList) {
            JSONArray json = new JSONArray();
            for (JsonValue item : (JsonList) value) {
                json.put(item.toOrgJson());
            }
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** The JSON text of this value. */
    @Override
    public String toString() {
        Object json = toOrgJson();
        return json instanceof String ? JSONObject.quote((String) json) : json.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JsonValue && Objects.equals(value, ((JsonValue) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
