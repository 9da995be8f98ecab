/*
 * Each function returns one shared strategy object, cast unchecked to the caller's element type.
 */
package app.core

fun <T> whileSubscribed(): SharingStrategy<T>
{
    return WhileSubscribed as SharingStrategy<T>
}

fun <T> lazily(): SharingStrategy<T>
{
    return Lazily as SharingStrategy<T>
}

fun <T> eagerly(): SharingStrategy<T>
{
    return Eagerly as SharingStrategy<T>
}
