/*
 * Tests one input and reports whether it matches a condition.
 */
package app.core;

import android.annotation.SuppressLint;

public interface Predicate<T extends Object> {
    @SuppressLint("UnknownNullness")
    boolean apply(T input);
}
