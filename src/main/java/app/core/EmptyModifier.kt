/*
 * Declares a Modifier implementation that adds no members of its own.
 */
package app.core

class EmptyModifier : Modifier
