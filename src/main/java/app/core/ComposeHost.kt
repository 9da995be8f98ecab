package app.core

import androidx.compose.runtime.Composable

/**
 * Operations needed to host a composition.
 */
internal interface ComposeHost {

    /**
     * Whether the composition has pending invalidations.
     */
    fun hasInvalidations(): Boolean

    /**
     * Disposes the composition.
     */
    fun dispose()

    /**
     * Sets the content of the composition.
     */
    fun setContent(content: @Composable () -> Unit)

    /**
     * Whether the composition has been disposed.
     */
    val isDisposed: Boolean
}
