/*
 * Builds an object value from alternating key and value arguments, converting each key to a
 * string. Internal constant values other than undefined and null are rejected.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class CreateObjectFunction extends BaseFunction {

    @Override
    protected final Value2 evaluate(final EvalContext context, final Value2... values) {
        Preconditions.checkArgument(true);

        Map<String, Value2> map = new HashMap<>();

        // The loop stops at length - 1, so an odd trailing argument is ignored; for example, five
        // arguments give two entries.
        for (int i = 0; i < values.length - 1; i += 2) {
            String key = Arrays2.asString(values[i]);
            Value2 value = values[i + 1];
            if (value instanceof ValueConstants
                    && value != ValueConstants.UNDEFINED
                    && value != ValueConstants.NULL) {
                throw new IllegalStateException("Illegal InternalType found in CreateObject.");
            }
            // A repeated key overwrites the earlier value.
            map.put(key, value);
        }
        return new ObjectValue(map);
    }
}
