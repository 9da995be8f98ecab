/*
 * Sorts a script list value in place, using either a supplied function comparator or
 * NaturalOrderFunction.
 */
package app.core;

import java.util.Collections;

public final class ListSortFunction extends ScriptFunction {

    @Override
    protected final EvaluatedValue evaluate(EvaluationContext evaluationContext, EvaluatedValue... args) {
        Preconditions2.checkNotNull(args);
        // Exactly one or two arguments are accepted: the list and an optional FunctionValue
        // comparator.
        Preconditions2.checkArgument(args.length == 1 || args.length == 2);
        Preconditions2.checkArgument(args[0] instanceof ListValue);
        ListValue listValue = (ListValue) args[0];
        FunctionValue comparator;
        if (args.length == 2) {
            Preconditions2.checkArgument(args[1] instanceof FunctionValue);
            comparator = (FunctionValue) args[1];
        } else {
            comparator = new FunctionValue(new NaturalOrderFunction(null));
        }
        // Sorts the list returned by getItems and returns the original first argument, not a new
        // value.
        Collections.sort(listValue.getItems(), new FunctionComparator(this, comparator, evaluationContext));
        return args[0];
    }
}
