/*
 * Implements a script-level indexOf on a list value. The first argument is the list, the second is
 * the element to find and the optional third is the start index. It returns the first matching
 * position as a number, or -1.
 */
package app.core;

import java.util.List;

public final class ArrayIndexOfFunction extends ScriptFunction {
    public ArrayIndexOfFunction() {
    }

    @Override
    protected final EvaluatedValue call(EvaluationContext sdkConstants, EvaluatedValue... valueArray) {
        Preconditions2.checkNotNull(valueArray);
        int valueArrayLength = valueArray.length;
        // One to three arguments are accepted; a missing search value or start index counts as
        // undefined.
        Preconditions2.checkArgument(valueArrayLength > 0 && valueArrayLength <= 3);
        Preconditions2.checkArgument(valueArray[0] instanceof ListValue);
        ListValue mValue = (ListValue) valueArray[0];
        EvaluatedValue searchMElement = valueArrayLength < 2 ? ValueConstants.UNDEFINED : valueArray[1];
        EvaluatedValue fromIndex = valueArrayLength < 3 ? ValueConstants.UNDEFINED : valueArray[2];
        List<EvaluatedValue> collection = mValue.getElements();
        int arraySize = collection.size();
        int lastElementIndex = 0;
        if (fromIndex != ValueConstants.UNDEFINED) {
            int indexInt = (int) Arrays2.toNumber(fromIndex);
            // A negative start counts back from the end and is clamped to zero: with 5 elements,
            // -2 starts at index 3 and -9 starts at 0. A start past the end skips the loop and
            // gives -1.
            lastElementIndex = indexInt < 0 ? Math.max(arraySize - Math.abs(indexInt), 0) : indexInt;
        }
        while (lastElementIndex < arraySize) {
            // Positions the list reports as absent are skipped, so holes never match, even when
            // searching for undefined.
            if (mValue.has(lastElementIndex) && Arrays2.strictEquals(searchMElement, collection.get(lastElementIndex))) {
                return new NumberValue((double) lastElementIndex);
            }
            ++lastElementIndex;
        }
        return new NumberValue((double) -1);
    }
}
