package app.core

import kotlin.jvm.JvmInline

/**
 * Direction of text layout: left-to-right (LTR), right-to-left (RTL), or determined by the content.
 */
@JvmInline
value class TextDirection internal constructor(private val value: Int) {
  /**
   * Equality and identity come only from the wrapped number.
   */
  companion object {
    /**
     * Left-to-right text layout.
     */
    val Ltr = TextDirection(1)

    /**
     * Right-to-left text layout.
     */
    val Rtl = TextDirection(2)

    /**
     * Text layout determined by the content.
     */
    val Content = TextDirection(3)

    /**
     * Text layout determined by the content, or left-to-right.
     */
    val ContentOrLtr = TextDirection(4)

    /**
     * Text layout determined by the content, or right-to-left.
     */
    val ContentOrRtl = TextDirection(5)
  }

  /**
   * Values outside 1..5 can only come from the internal constructor, and print as "Invalid".
   */
  override fun toString(): String {
    return when (value) {
      1 -> "Ltr"
      2 -> "Rtl"
      3 -> "Content"
      4 -> "ContentOrLtr"
      5 -> "ContentOrRtl"
      else -> "Invalid"
    }
  }
}
