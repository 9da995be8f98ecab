/*
 * Formats a float to digitCount decimal places, with a negative count treated as zero. It scales
 * by a power of ten, truncates, rounds up when the dropped part is at least one half, then scales
 * back.
 */
package app.core

import kotlin.math.max
import kotlin.math.pow

fun Float.roundToString(digitCount: Int): String {
    val digits = max(digitCount, 0)
    val base = 10f.pow(digits)
    val scaled = this * base
    val truncated = scaled.toInt()
    // Rounds half up on the truncated value
    return ((if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / base).let { 
        if (digits > 0)
            "$it"
        else
            "${it.toInt()}"
    }
}
