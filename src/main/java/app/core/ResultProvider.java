/*
 * Single-method interface whose provide call supplies a ProvidedResult.
 */
package app.core;

public interface ResultProvider {
    ProvidedResult provide();
}
