/*
 * Wraps a MutableState, sending every value read and write straight to it, and returns the
 * coroutine context it was built with from context().
 */
package app.core

import kotlin.coroutines.CoroutineContext

private class ContextualMutableState<T> internal constructor(
    private val state: MutableState<T>,
    private val coroutineContext: CoroutineContext,
) : MutableState<T>, ContextHolder<T>
{
    override var value: T
        set(value)
        {
            state.value = value
        }
        get()
        {
            return state.value
        }

    override fun context(): CoroutineContext
    {
        return coroutineContext
    }
}
