/*
 * Evaluates to a ValueNode holding a list of exactly two argument values, after checking the
 * argument count.
 */
package app.core;

public final class PairFunction
        extends BaseFunction {
    @Override
    protected final Value2 evaluate(EvalContext evalContext, Value2... values2) {
        ArgumentChecks.checkArgument(true);
        ArgumentChecks.checkArgument(values2.length == 2);
        return new ValueNode(Arrays2.listOf(values2[0], values2[1]));
    }
}
