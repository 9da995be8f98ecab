package app.core;

import androidx.collection.SimpleArrayMap;

/**
 * The fields of a dynamic form by step: each key is a step number followed by its service key,
 * each value the FormData of that step.
 */
public class FormMemory<K, V> extends SimpleArrayMap<K, V> {
}
