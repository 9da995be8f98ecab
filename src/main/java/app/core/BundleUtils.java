/*
 * Reads typed values from a Bundle with a default, and writes one value under the key "value" with
 * a type chosen from its class.
 */
package app.core;

import android.os.Bundle;

public final class BundleUtils {

    public static Object getValue(
            Bundle bundle, String name, Class<?> expectedFieldType, Object defaultValue) {

        Object obj = bundle.get(name);
        if (obj == null) {
            return defaultValue;
        }

        // A subclass passes: with Number expected, a stored Long is returned, while a stored
        // String would throw.
        if (!expectedFieldType.isAssignableFrom(obj.getClass())) {
            throw new IllegalStateException(
                    String.format(
                            "Invalid conditional user property field type. '%s' expected [%s] but "
                                    + "was [%s]",
                            name,
                            expectedFieldType.getCanonicalName(),
                            obj.getClass().getCanonicalName()));
        }

        return obj;
    }

    public static void putValue(Bundle params, Object value) {
        if (value instanceof Double) {
            params.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            params.putLong("value", (Long) value);
        } else {
            // Any other type is stored as its string form, so an Integer 5 becomes "5"; a null
            // value throws NullPointerException here.
            params.putString("value", value.toString());
        }
    }

}
