/*
 * Declares an abstract type whose subclasses supply an AdResult through getResult.
 */
package app.core;

public abstract class AbstractTask {
    public abstract AdResult getResult();
}
