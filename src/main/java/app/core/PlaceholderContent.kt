/*
 * Internal composable entry point that simply shows PlaceholderView.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
internal fun PlaceholderContent() {
    PlaceholderView()
}
