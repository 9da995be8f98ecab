/*
 * HashMap from String keys to arbitrary Object values that adds no behaviour.
 */
package app.core;

import java.util.HashMap;

public final class StringObjectMap extends HashMap<String, Object> {
    public StringObjectMap() {
        super();
    }
}
