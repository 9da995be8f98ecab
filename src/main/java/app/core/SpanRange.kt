package app.core

/**
 * A span together with the range of text it covers.
 */
internal data class SpanRange(
    val span: Any,
    val start: Int,
    val end: Int
)
