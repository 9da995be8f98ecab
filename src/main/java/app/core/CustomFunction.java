/*
 * Runs a user-defined function value built from parameter names, body values and the defining
 * Environment, which is the parent of each call's scope. call binds arguments by position,
 * evaluates the body values in order and stops at the first ReturnValue.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CustomFunction extends FunctionValue {
    protected final List names;
    protected final List bodies;
    protected Environment environment;

    /**
     * Used by copy(): the name and body lists are new, but the environment is shared with the
     * source.
     */
    private CustomFunction(CustomFunction customFunction) {
        super(customFunction.name);
        this.names = new ArrayList(customFunction.names.size());
        this.names.addAll(customFunction.names);
        this.bodies = new ArrayList(customFunction.bodies.size());
        this.bodies.addAll(customFunction.bodies);
        this.environment = customFunction.environment;
    }

    @Override
    public final Value call(Environment environment, List args) {
        Environment scope = this.environment.newScope();
        for (int i = 0; i < this.names.size(); i++) {
            if (i < args.size()) {
                // Arguments are evaluated in the caller's environment, not the new scope. Missing
                // ones are bound to UNDEFINED and extra ones are ignored, so f(a) with params x
                // and y binds y to UNDEFINED.
                scope.define((String) this.names.get(i), environment.evaluate((Value) args.get(i)));
            } else {
                scope.define((String) this.names.get(i), Value.UNDEFINED);
            }
        }
        Value result = null;
        for (Value value : (List<Value>) this.bodies) {
            result = scope.evaluate(value);
            // A DeferredValue result makes the same body value be evaluated once more in the
            // scope.
            if ((result instanceof DeferredValue) == true) {
                result = scope.evaluate(value);
            }
            if ((result instanceof ReturnValue) == true) {
                return ((ReturnValue) result).getValue();
            }
        }
        // Running past the last body value gives UNDEFINED, not that value's result.
        return Value.UNDEFINED;
    }

    @Override
    public final Value copy() {
        return new CustomFunction(this);
    }

    public CustomFunction(String name, List params, List body, Environment environment) {
        super(name);
        this.names = new ArrayList();
        this.environment = environment;
        if (!params.isEmpty() == true) {
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                // Each parameter value is stored by its stringValue.
                this.names.add(((Value) iterator.next()).stringValue());
            }
        }
        this.bodies = new ArrayList(body);
    }
}
