/*
 * Converts dp to whole pixels, rounding: 3 dp at density 1.5 gives 5 px.
 */
package com.seldano.chat.util

import android.content.Context
import kotlin.math.roundToInt

object DimensionUtils {
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
