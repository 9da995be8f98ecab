package app.core

import androidx.compose.runtime.Composable

internal object LoadingComposables {
    /**
     * Stored as composable lambdas so they can be passed directly as slot content.
     */
    val contentLoading: @Composable () -> Unit = {
        LoadingContent()
    }

    val placeholder: @Composable () -> Unit = {
        PlaceholderContent()
    }
}
