/*
 * Abstract task whose subclasses produce an Outcome from compute(); the superclass receives null.
 */
package app.core;

public abstract class BaseTask extends TaskBase {
    BaseTask() {
        super(null);
    }

    public abstract Outcome compute();
}
