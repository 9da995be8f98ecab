/*
 * Splits a string value into a list of string values, or wraps a lone string argument in a
 * one-element list.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class SplitStringFunction extends BaseFunction {
  @Override protected Value2 evaluate(EvalContext context, final Value2... args) {
    Preconditions.checkArgument(true);

    boolean wellFormed = true;
    int numArgs = args.length;
    // Case 0 falls through to case 1 with wellFormed already false, so only one or two arguments
    // pass the check.
    switch (numArgs) {
      case 0: wellFormed = false;
      case 1: break;
      case 2: break;
      default: wellFormed = false;
    }
    Preconditions.checkArgument(wellFormed);

    Preconditions.checkArgument(args[0] instanceof StringValue);

    List<Value2> list = new ArrayList<Value2>();
    if (numArgs == 1) {
      list.add(args[0]);
    } else {
      String str = ((StringValue) args[0]).stringValue();

      String sep = Arrays2.asString(args[1]);
      boolean regex = !sep.isEmpty();

      // A non-empty separator is used as a regular expression with limit -1, which keeps trailing
      // empty parts: 'a,b,' split on ',' gives 'a', 'b' and ''.
      String[] parts = str.split(
          sep,
          regex ? -1 : 0);

      // An empty separator yields a leading empty part, which is skipped
      int i;
      if (!regex && parts.length > 0 && parts[0].isEmpty()) {
        i = 1;
      } else {
        i = 0;
      }

      for (; i < parts.length; ++i) {
        StringValue part = new StringValue(parts[i]);

        list.add(part);
      }
    }

    return new ListValue(list);
  }
}
