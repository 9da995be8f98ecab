/*
 * Declares a single lookup that resolves a value from a key and a map.
 */
package app.core;

import java.util.Map;

public interface MapLookup {
    Object lookup(String key, Map map);
}
