/*
 * Builds a Rect from top-left offset and size: offset (10,20), size 30x40 gives (10,20,40,60).
 */
package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

fun rect(
    offset: Offset, size: Size
) = Rect(offset.x, offset.y, offset.x + size.width, offset.y + size.height)
