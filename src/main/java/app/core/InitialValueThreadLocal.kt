/*
 * Subclass of DefaultValueLocal that hands the given default factory straight to it.
 */
package app.core

class InitialValueThreadLocal<T>(
    defaultFactory: () -> T,
) : DefaultValueLocal<T>(defaultFactory)
