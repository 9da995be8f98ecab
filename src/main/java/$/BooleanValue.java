/*
 * Immutable script value holding one boolean. It converts to a string or a number, compares by
 * value, and supports exactly one callable method, toString. A null Boolean passed to the
 * constructor becomes false.
 */
package $;

import java.util.Iterator;
import java.util.List;

public final class BooleanValue implements ScriptValue {
    private final boolean value;

    public BooleanValue(Boolean bool) {
        if (bool == null) {
            this.value = false;
        } else {
            this.value = bool.booleanValue();
        }
    }

    @Override
    public final ScriptValue copy() {
        // The copy holds the same value, so it is equal to this object but is a separate instance.
        return new BooleanValue(Boolean.valueOf(this.value));
    }

    @Override
    public final Boolean asBoolean() {
        return Boolean.valueOf(this.value);
    }

    @Override
    public final Iterator keyIterator() {
        // A boolean has no keys, so this returns null rather than an empty iterator, and callers
        // must allow for that.
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BooleanValue)) {
            return false;
        }
        return this.value == ((BooleanValue) obj).value;
    }

    @Override
    public final int hashCode() {
        // Hashes the same way Boolean does, so two equal values always produce equal hashes, as
        // equals requires.
        return Boolean.valueOf(this.value).hashCode();
    }

    @Override
    public final ScriptValue callMethod(String str, Environment environment, List list) {
        if ("toString".equals(str)) {
            return new ScriptStringValue(Boolean.toString(this.value));
        }
        // Any other method name fails; for example, calling foo on true throws "true.foo is not a
        // function."
        throw new IllegalArgumentException(String.format("%s.%s is not a function.", Boolean.toString(this.value), str));
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public final Double asDouble() {
        // true maps to 1.0 and false maps to 0.0.
        return Double.valueOf(true != this.value ? 0.0d : 1.0d);
    }

    @Override
    public final String asString() {
        return Boolean.toString(this.value);
    }
}
