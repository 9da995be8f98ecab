package app.core

internal fun packedRangeOf(index: Int): PackedRangeUtils = packedRangeOf(index, index)

/**
 * Both ends must be non-negative, or packedBits throws. For example, (2, 5) packs to
 * 0x0000000200000005.
 */
internal fun packedRangeOf(start: Int, end: Int): PackedRangeUtils = PackedRangeUtils(packedBits(start, end))

internal fun PackedRangeUtils.coerceIn(minimumValue: Int, maximumValue: Int): PackedRangeUtils {
    val start = start.coerceIn(minimumValue, maximumValue)
    val end = end.coerceIn(minimumValue, maximumValue)
    // Returns the same value when coercion changes nothing. A negative minimumValue would throw in
    // packedBits.
    if (start == this.start && end == this.end) return this
    return packedRangeOf(start, end)
}

// Packs start and end in a Long (start in the upper 32 bit and end in the lower 32 bit)
private fun packedBits(start: Int, end: Int): Long {
    require (start >= 0) { "start cannot be negative. [start: $start]" }
    require (end >= 0) { "end cannot negative. [end: $end]" }
    val packedStart = start.toLong().shl(Int.SIZE_BITS)
    // The mask keeps only the low 32 bits, so end cannot overwrite the start half.
    val packedEnd = end.toLong() and 0xffffffff
    return packedStart or packedEnd
}
