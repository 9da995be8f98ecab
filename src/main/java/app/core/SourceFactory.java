/*
 * Produces a Source through its single create method.
 */
package app.core;

public interface SourceFactory {
    Source create();
}
