package app.core;

import java.util.HashMap;

/**
 * Hash map used for keyed errors and validators (field name to message or validator).
 */
public class ErrorMap<K, V> extends HashMap<K, V> {
}
