/*
 * Looks up a command by name in the environment and calls it with the given parameters when the
 * binding is a FunctionValue. A null, empty or unbound name, and a binding that is not a function,
 * each raise IllegalArgumentException.
 */
package app.core;

import java.util.List;

public final class CommandInvoker extends AbstractCommand {
    @Override // app.core.AbstractCommand
    public final Value invoke(String name, Environment environment, List parameters) {
        if (name == null || name.isEmpty() || !environment.has(name)) {
            throw new IllegalArgumentException(String.format("Command not found: %s", name));
        }
        Value definedValue = environment.get(name);
        if (!(definedValue instanceof FunctionValue)) {
            throw new IllegalArgumentException(String.format("Function %s is not defined", name));
        }
        return ((FunctionValue) definedValue).call(environment, parameters);
    }
}
