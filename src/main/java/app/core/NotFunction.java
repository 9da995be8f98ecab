/*
 * Expression function that takes exactly one argument and returns the negation of its truth value
 * as given by Arrays2.toBoolean; any other argument count fails the argument check.
 */
package app.core;

public final class NotFunction extends BaseFunction {
    @Override
    protected final Value2 evaluate(EvalContext evalContext, Value2... values) {
        Preconditions.checkArgument(true);
        Preconditions.checkArgument(values.length == 1);
        return new ValueNode(!Arrays2.toBoolean(values[0]));
    }
}
