package app.core

/**
 * Checks an input mask format: text with value slots in square brackets ("+20 [000] [000] [0000]")
 * and constant value parts in braces. Inside brackets 0 is a digit, 9 an optional digit, A a
 * letter, a an optional letter, _ a letter or digit, - an optional one; custom notations add
 * characters of their own.
 */
object MaskValidator {

    private const val SLOT_CHARACTERS = "09Aa_-"

    fun isValid(format: String?, customNotations: List<Char>): Boolean {
        if (format.isNullOrEmpty()) return false
        var open: Char? = null
        var slots = 0
        for (c in format) {
            when {
                c == '[' || c == '{' -> if (open != null) return false else open = c
                c == ']' -> if (open != '[') return false else open = null
                c == '}' -> if (open != '{') return false else open = null
                open == '[' -> if (c in SLOT_CHARACTERS || c in customNotations || c == '…') slots++ else return false
            }
        }
        return open == null && slots > 0
    }
}
