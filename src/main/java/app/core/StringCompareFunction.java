/*
 * Compares the first two parameters as strings in lexicographic order and returns the compareTo
 * result as a number; for example, "a" against "b" gives -1.
 */
package app.core;

final class StringCompareFunction implements Function {

  @Override
  public final Value2 evaluate(EvalContext context, Value2... parameters) {
    String source = Arrays2.asString(parameters[0]);
    String stringToSearch = Arrays2.asString(parameters[1]);
    return new NumberValue(source.compareTo(stringToSearch));
  }

  StringCompareFunction(StringFunctions functions) {}
}
