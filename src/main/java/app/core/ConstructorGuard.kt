/*
 * Declares an internal sealed class with no members or state.
 */
package app.core

internal sealed class ConstructorGuard
