/*
 * Checks that exactly two arguments arrive, turns each into a string, and wraps whether the first
 * contains the second.
 */
package app.core;

public final class ContainsFunction extends BaseFunction {
  @Override
  protected final Value2 evaluate(EvalContext conditionContext, Value2... arguments) {
    Preconditions.checkArgument(true);
    Preconditions.checkArgument(arguments.length == 2);
    String first = Arrays2.asString(arguments[0]);
    String second = Arrays2.asString(arguments[1]);
    // String.contains returns true when the second string is empty.
    return new ValueNode(first.contains(second));
  }
}
