/*
 * Turns the mask format into a list of slots once, at install, and attaches a TextWatcher that
 * reformats the field after every change. The watcher first strips the mask's fixed text to
 * recover the typed letters and digits. It then walks the slots, filling input slots in order and
 * adding fixed text only while typed characters remain. It rewrites the field only when the result
 * differs, ignoring the change it causes itself, and then reports completeness, value and
 * formatted text.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats what the user types into an input mask (see [MaskValidator]) while typing: the typed
 * letters and digits fill the mask's slots and its fixed text is put in between. The listener
 * hears, on each change, whether every required slot is filled, the value (the slots' content)
 * and the formatted text.
 */
object MaskedInputHelper {

    fun interface ValueListener {
        fun onTextChanged(complete: Boolean, extractedValue: String, formattedValue: String)
    }

    fun install(field: EditText, format: String, listener: ValueListener) {
        field.addTextChangedListener(MaskWatcher(field, parse(format), listener))
    }

    /**
     * literal is the fixed character, null for an input slot; inValue says whether the character
     * enters the extracted value, which holds for input slots and brace text but not text outside
     * brackets.
     */
    private class Slot(val literal: Char?, val accepts: (Char) -> Boolean, val required: Boolean, val inValue: Boolean)

    private fun parse(format: String): List<Slot> {
        val slots = ArrayList<Slot>()
        var mode = ' '
        for (c in format) {
            when {
                c == '[' || c == '{' -> mode = c
                c == ']' || c == '}' -> mode = ' '
                // Any other character inside brackets, such as '-' or a custom notation, becomes
                // an optional letter-or-digit slot; "+20 [000]" gives fixed '+', '2', '0', ' '
                // then three required digit slots.
                mode == '[' -> slots.add(
                    when (c) {
                        '0' -> Slot(null, Char::isDigit, true, true)
                        '9' -> Slot(null, Char::isDigit, false, true)
                        'A' -> Slot(null, Char::isLetter, true, true)
                        'a' -> Slot(null, Char::isLetter, false, true)
                        '_' -> Slot(null, Char::isLetterOrDigit, true, true)
                        else -> Slot(null, Char::isLetterOrDigit, false, true)
                    }
                )
                // Brace text is fixed but kept in the value, e.g. "{-}" puts '-' into both
                // outputs.
                mode == '{' -> slots.add(Slot(c, { false }, false, true))
                else -> slots.add(Slot(c, { false }, false, false))
            }
        }
        return slots
    }

    private class MaskWatcher(
        private val field: EditText,
        private val slots: List<Slot>,
        private val listener: ValueListener
    ) : TextWatcher {

        private var formatting = false

        /** The characters the user typed: the text without the mask's fixed text. */
        private fun typedCharacters(text: CharSequence): MutableList<Char> {
            val typed = ArrayList<Char>()
            var slot = 0
            for (c in text) {
                // Skips fixed slots that do not match, and a matching fixed character counts as
                // mask text, not input: with "+20 [000]", text "+201" yields only '1'.
                while (slot < slots.size && slots[slot].literal != null && slots[slot].literal != c) slot++
                when {
                    slot < slots.size && slots[slot].literal == c -> slot++
                    c.isLetterOrDigit() -> {
                        typed.add(c)
                        // Characters past the last slot are still collected; the formatting loop
                        // finds no slot for them and drops them.
                        if (slot < slots.size) slot++
                    }
                }
            }
            return typed
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (formatting || s == null) return
            val typed = typedCharacters(s)
            val formatted = StringBuilder()
            val value = StringBuilder()
            var complete = true
            for (slot in slots) {
                if (slot.literal != null) {
                    // Fixed text is written only while typed characters remain, so typing '5' into
                    // an empty "+20 [000]" field gives "+20 5", and deleting the last digit also
                    // removes the mask text before it.
                    if (typed.isEmpty()) {
                        complete = slots.subList(slots.indexOf(slot), slots.size).none { it.required }
                        break
                    }
                    formatted.append(slot.literal)
                    if (slot.inValue) value.append(slot.literal)
                    continue
                }
                val next = typed.firstOrNull()
                if (next != null && slot.accepts(next)) {
                    typed.removeAt(0)
                    formatted.append(next)
                    value.append(next)
                } else if (slot.required) {
                    complete = false
                    break
                }
            }
            // The flag makes the watcher ignore the afterTextChanged that its own setText
            // triggers, which would otherwise re-enter this method.
            formatting = true
            if (formatted.toString() != s.toString()) {
                field.setText(formatted)
                // The cursor is put at the end of the formatted text.
                field.setSelection(formatted.length)
            }
            formatting = false
            listener.onTextChanged(complete, value.toString(), formatted.toString())
        }
    }
}
