/*
 * Type over javax.inject.Provider that adds no methods, so get() is all it offers.
 */
package app.core;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
