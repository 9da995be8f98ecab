/*
 * Callback taking any number of untyped arguments.
 */
package app.core;

public interface VarargCallback {
    void call(Object... args);
}
