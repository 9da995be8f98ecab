package com.seldano.chat.text

/**
 * Holds one layout pass. The baselines and placeholder rects are read from multiParagraph once,
 * when the object is built.
 */
class TextLayoutResult private constructor(
    /**
     * The [TextLayoutInput] that was used to generate this result.
     */
    val layoutInput: TextLayoutInput,
    /**
     * A [MultiParagraph] object that holds the result of text layout.
     */
    val multiParagraph: MultiParagraph,
    /**
     * The packed size of the text layout.
     */
    val size: Long
) {
    /**
     * The baseline location of the first line.
     */
    val firstBaseline: Float = multiParagraph.firstBaseline
    /**
     * The baseline location of the last line.
     */
    val lastBaseline: Float = multiParagraph.lastBaseline
    /**
     * The list of [Rect2] for the placeholders of the text.
     */
    val placeholderRects: List<Rect2> = multiParagraph.placeholderRects

    /**
     * Keeps the same multiParagraph, so only the input and packed size change. The baselines and
     * placeholder rects carry over as they are.
     */
    fun copy(layoutInput: TextLayoutInput, size: Long): TextLayoutResult {
        return TextLayoutResult(layoutInput, multiParagraph, size)
    }

    /**
     * The bounding box for the character at the specified [offset] in the text
     */
    fun getBoundingBox(offset: Int): Rect2 {
        return multiParagraph.getBoundingBox(offset)
    }

    /**
     * Returns whether the laid out text exceeds its line limit or is taller than the [size] height.
     */
    fun didOverflowHeight(): Boolean {
        // Height overflow is either hitting the line limit or text taller than the box. For
        // example, a box height of 100 and a paragraph height of 120 counts as overflow even when
        // maxLines was not exceeded.
        return multiParagraph.didExceedMaxLines || PackedSize.height(size) < multiParagraph.height
    }

    /**
     * Returns whether the laid out text is wider than the [size] width.
     */
    fun didOverflowWidth(): Boolean {
        // The test is strictly less-than, so equal widths do not overflow. A width of 200 against
        // a paragraph width of 200.5 does overflow.
        return PackedSize.width(size) < multiParagraph.width
    }

    /**
     * Returns whether the laid out text overflows the [size] in either direction.
     */
    fun didOverflow(): Boolean {
        return didOverflowWidth() || didOverflowHeight()
    }

    /**
     * Size is compared with PackedSize.areEqual and hashed with PackedSize.hash. Keep the two
     * paired so that equal results hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayoutResult) return false
        if (layoutInput != other.layoutInput) return false
        if (multiParagraph != other.multiParagraph) return false
        if (!PackedSize.areEqual(size, other.size)) return false
        if (firstBaseline != other.firstBaseline) return false
        if (lastBaseline != other.lastBaseline) return false
        if (placeholderRects != other.placeholderRects) return false
        return true
    }

    /**
     * Mixes in the same fields, in the same order, as equals. A field added to one must be added
     * to the other.
     */
    override fun hashCode(): Int {
        var result = layoutInput.hashCode()
        result = 31 * result + multiParagraph.hashCode()
        result = 31 * result + PackedSize.hash(size)
        result = 31 * result + firstBaseline.hashCode()
        result = 31 * result + lastBaseline.hashCode()
        result = 31 * result + placeholderRects.hashCode()
        return result
    }

    /**
     * Count of text lines.
     */
    fun lineCount(): Int {
        return multiParagraph.lineCount
    }

    /**
     * Returns the end offset of the given line.
     *
     * @param lineIndex the index of line to query.
     * @param visibleEnd whether the end position should point to the end of visible region or
     *                   logical end.
     */
    fun getLineEnd(lineIndex: Int, visibleEnd: Boolean = false): Int {
        return multiParagraph.getLineEnd(lineIndex, visibleEnd)
    }

    /**
     * Returns the line number of the text displayed at the given [offset] in the text.
     *
     * @param offset the character offset
     */
    fun getLineForOffset(offset: Int): Int {
        return multiParagraph.getLineForOffset(offset)
    }

    /**
     * Returns the line number that corresponds to the vertical position, in pixels.
     *
     * @param vertical the vertical position in pixels
     */
    fun getLineForVerticalPosition(vertical: Float): Int {
        return multiParagraph.getLineForVerticalPosition(vertical)
    }

    /**
     * Returns the first character position of the given line.
     *
     * @param lineIndex the index of line to query.
     */
    fun getLineStart(lineIndex: Int): Int {
        return multiParagraph.getLineStart(lineIndex)
    }

    /**
     * Returns the line top position relative to the top of the text, in pixels.
     */
    fun getLineTop(lineIndex: Int): Float {
        return multiParagraph.getLineTop(lineIndex)
    }

    /**
     * Returns the character offset for the given graphical position within the layout area.
     */
    fun getOffsetForPosition(position: Long): Int {
        return multiParagraph.getOffsetForPosition(position)
    }

    /**
     * Returns the text direction at the character offset.
     *
     * @param offset The string offset to be queried
     */
    fun getBidiRunDirection(offset: Int): LayoutDirection {
        return multiParagraph.getBidiRunDirection(offset)
    }

    /**
     * Size is printed through PackedSize.asString, not as the raw packed Long.
     */
    override fun toString(): String {
        return "TextLayoutResult(" +
                "layoutInput=$layoutInput, " +
                "multiParagraph=$multiParagraph, " +
                "size=${PackedSize.asString(size)}, " +
                "firstBaseline=$firstBaseline, " +
                "lastBaseline=$lastBaseline, " +
                "placeholderRects=$placeholderRects" +
                ")"
    }
}
