/*
 * Supplies emphasis alpha levels for text and icons, chosen from how the current content colour's
 * luminance compares with a light or dark Material theme.
 */
package app.core

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.luminance

object ContentAlpha {
    val high: Float
        @Composable
        get() = contentAlpha(lightAlpha = 1.0f, darkAlpha = 0.87f)

    val medium: Float
        @Composable
        get() = contentAlpha(lightAlpha = 0.74f, darkAlpha = 0.6f)

    // lightAlpha applies when the content color contrasts with the theme, darkAlpha otherwise
    @Composable
    private fun contentAlpha(lightAlpha: Float, darkAlpha: Float): Float {
        val contentColor = LocalContentColor.current
        return if (MaterialTheme.colors.isLight) {
            // For example, white content with luminance 1.0 on a light theme takes lightAlpha, so
            // high gives 1.0f and medium gives 0.74f.
            if (contentColor.luminance() > 0.5) lightAlpha else darkAlpha
        } else {
            if (contentColor.luminance() < 0.5) lightAlpha else darkAlpha
        }
    }
}
