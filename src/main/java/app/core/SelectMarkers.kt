/*
 * Defines two internal shared marker objects, each a named Symbol.
 */
package app.core

/** Shared marker symbols. */
@JvmField
internal val NO_DECISION: Any = Symbol("NO_DECISION")

@JvmField
internal val RETRY_ATOMIC: Any = Symbol("RETRY_ATOMIC")
