/*
 * A single-method interface whose apply() takes no arguments and yields a T.
 */
package app.core;

public interface ValueSupplier<T> {
    T apply();
}
