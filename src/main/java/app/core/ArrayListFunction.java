/*
 * Collects every argument passed to invoke, in call order, into a new list and returns it as a
 * ListValue; a null argument array fails the check.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ArrayListFunction implements Function {
    @Override
    public final RuntimeValue invoke(EvalContext evalContext, RuntimeValue... values) {
        ArgumentChecks.checkArgument(values != null);
        // Sized to the argument count; zero arguments give an empty list.
        List arrayList = new ArrayList(values.length);
        for (RuntimeValue value : values) {
            arrayList.add(value);
        }
        return new ListValue(arrayList);
    }
}
