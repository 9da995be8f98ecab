/*
 * Builds an InitialValueThreadLocal whose default values come from the given factory.
 */
package app.core

fun <T> createThreadLocal(factory: () -> T): InitialValueThreadLocal<T>
{
    return InitialValueThreadLocal(defaultFactory = factory)
}
