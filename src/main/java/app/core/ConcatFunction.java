/*
 * Takes exactly two arguments and returns a ValueNode from Arrays2.combine, passing the second
 * argument first.
 */
package app.core;

public final class ConcatFunction extends BaseFunction {
    @Override
    protected final Value2 evaluate(EvalContext context, Value2... in) {
        Assertions.check(true);
        Assertions.check(in.length == 2);
        return new ValueNode(Arrays2.combine(in[1], in[0]));
    }
}
