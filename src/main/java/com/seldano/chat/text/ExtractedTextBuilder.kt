/*
 * Packs the whole text of a TextFieldValue and its selection into an ExtractedText for an input
 * method.
 */
package com.seldano.chat.text

import android.view.inputmethod.ExtractedText

fun TextFieldValue.buildExtractedText(): ExtractedText {
    return ExtractedText().let {
        it.text = text
        it.startOffset = 0
        it.partialEndOffset = text.length
        it.partialStartOffset = -1 // -1 means no partial text.
        it.selectionStart = selection.start
        it.selectionEnd = selection.end
        // Text with no newline is reported as single-line; any newline gives flags 0.
        it.flags = if (!text.contains('\n')) {
            ExtractedText.FLAG_SINGLE_LINE
        } else {
            0
        }
        it
    }
}
