/*
 * Declares a single finish callback for anything that can be ended.
 */
package app.core;

public interface Finishable {
    void finish();
}
