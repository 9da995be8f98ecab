/*
 * Declares an empty generic interface over T with no methods.
 */
package app.core;

public interface Visitor<T> {

}
