/*
 * Stand-in for Airship's JsonMap (com.urbanairship.json), which no registry serves: an
 * unmodifiable JSON object of string keys to JsonValues, with a builder; written as JSON text
 * through JsonValue (org.json).
 */
package com.urbanairship.json;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JsonMap implements Iterable<Map.Entry<String, JsonValue>>, JsonSerializable {

    private final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? new HashMap<>() : new LinkedHashMap<>(map);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The value under key, or null when absent. */
    public JsonValue get(String key) {
        return map.get(key);
    }

    /** The value under key, or JsonValue.NULL when absent. */
    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }

    public Set<Map.Entry<String, JsonValue>> entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    public Map<String, JsonValue> getMap() {
        return Collections.unmodifiableMap(map);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<String, JsonValue>> iterator() {
        return entrySet().iterator();
    }

    @Override
    public JsonValue toJsonValue() {
        return JsonValue.wrapOpt(this);
    }

    @Override
    public String toString() {
        return toJsonValue().toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JsonMap && map.equals(((JsonMap) other).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public static class Builder {

        private final Map<String, JsonValue> map = new LinkedHashMap<>();

        /** Puts the value; a null or JSON-null value removes the key. */
        public Builder put(String key, JsonSerializable value) {
            if (value == null || value.toJsonValue().isNull()) {
                map.remove(key);
            } else {
                map.put(key, value.toJsonValue());
            }
            return this;
        }

        public Builder put(String key, String value) {
            return put(key, JsonValue.wrapOpt(value));
        }

        public Builder put(String key, long value) {
            return put(key, JsonValue.wrapOpt(value));
        }

        public Builder put(String key, boolean value) {
            return put(key, JsonValue.wrapOpt(value));
        }

        /** Puts any wrappable value; one that can't be wrapped is left out. */
        public Builder putOpt(String key, Object value) {
            return put(key, JsonValue.wrapOpt(value));
        }

        public JsonMap build() {
            return new JsonMap(map);
        }
    }
}
