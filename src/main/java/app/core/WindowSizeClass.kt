package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/**
 * The app's width classes of the window (not the in-app message sizes of WindowSize): below
 * 600 dp COMPACT, below 840 dp MEDIUM, else EXPANDED.
 */
enum class WindowSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED
}

/** The window's width class, from the current configuration. */
@Composable
fun widthClass(): WindowSizeClass {
    val width = screenWidth()
    return when {
        width < 600 -> WindowSizeClass.COMPACT
        width < 840 -> WindowSizeClass.MEDIUM
        else -> WindowSizeClass.EXPANDED
    }
}

/** The window's width in dp. */
@Composable
fun screenWidth(): Int = LocalConfiguration.current.screenWidthDp
