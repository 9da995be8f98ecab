/*
 * Adapts a single delta callback into a Compose ScrollableState. Both scrolls run through the
 * scope and raw deltas call onDelta, whose return value is taken as the consumed amount. scroll
 * holds a MutatorMutex while its block runs, so a new mutation of equal or higher priority cancels
 * the one in progress. isScrollInProgress is true only while a block is running.
 */
package app.core

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

/**
 * A [ScrollableState] which provides [onDelta] callback and
 * reports scrolling when [scroll] is in progress
 */
private class DeltaScrollableState(val onDelta: (Float) -> Float) : ScrollableState {

    private val scrollScope: ScrollScope = object : ScrollScope {
        override fun scrollBy(pixels: Float): Float {
            return onDelta(pixels)
        }
    }
    private val mutatorMutex = MutatorMutex()
    private val isScrollingState = mutableStateOf(false)

    override val isScrollInProgress: Boolean
        get() = isScrollingState.value

    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) {
        coroutineScope {
            mutatorMutex.mutateWith(scrollScope, scrollPriority) {
                isScrollingState.value = true
                try {
                    block()
                } finally {
                    // Reset in finally so the flag clears even when a competing mutation cancels
                    // the block or the block throws.
                    isScrollingState.value = false
                }
            }
        }
    }

    override fun dispatchRawDelta(value: Float): Float {
        return onDelta.invoke(value)
    }
}
