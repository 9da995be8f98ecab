/*
 * Value that represents undefined: it is false as a boolean, NaN as a number and "undefined" as a
 * string. Invoking any function on it throws IllegalStateException naming that function. All
 * instances are equal and share the class's hash code. iterator returns null rather than an empty
 * iterator.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

public final class UndefinedValue implements Value
{
    @Override
    public final Value getDefault() {
        return Value.DEFAULT;
    }

    @Override
    public final Boolean asBoolean() {
        return false;
    }

    @Override
    public final Iterator iterator() {
        return null;
    }

    @Override
    public final boolean equals(final Object o) {
        // Any UndefinedValue instance counts as equal, which matches the class-based hashCode
        // below.
        return o == this || o instanceof UndefinedValue;
    }

    @Override
    public final int hashCode() {
        return UndefinedValue.class.hashCode();
    }

    @Override
    public final Value invoke(final String name, final Environment environment, final List args) {
        throw new IllegalStateException(String.format("Undefined has no function %s", name));
    }

    @Override
    public final Double asNumber() {
        return Double.NaN;
    }

    @Override
    public final String asString() {
        return "undefined";
    }
}
