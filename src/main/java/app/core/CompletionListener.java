/*
 * Single-method callback interface whose method takes no arguments and returns nothing.
 */
package app.core;

/**
 * Completion listener
 */
public interface CompletionListener {

    void onComplete();

}
