/*
 * Supplies a value through get, which returns Object rather than the type parameter T.
 */
package app.core;

public interface ValueProvider<T> {
    Object get();
}
