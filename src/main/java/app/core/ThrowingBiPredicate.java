/*
 * Two-argument predicate whose test is allowed to throw a checked Exception.
 */
package app.core;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 t, T2 u) throws Exception;
}
