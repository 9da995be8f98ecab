package app.core

/**
 * Implementation of the [bu2] interface which holds a [du2].
 */
internal class DefaultStateHolder(
    private val state: du2,
) : bu2
