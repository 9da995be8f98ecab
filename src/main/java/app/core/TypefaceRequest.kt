/*
 * Bundles font family, weight, style and synthesis with a cache key into one comparable request.
 */
package app.core

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

/**
 * Data-class equality includes the private cache key.
 */
data class TypefaceRequest internal constructor(
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight,
    val fontStyle: FontStyle,
    val fontSynthesis: FontSynthesis,
    private val resourceLoaderCacheKey: Any?
)
