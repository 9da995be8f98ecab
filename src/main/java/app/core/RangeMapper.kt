package app.core

/**
 * Puts a count into a range bucket for analytics: "0-99" for counts below the maximum (in steps),
 * "100+" from the maximum on, "undefined" when the text is no number.
 */
object RangeMapper {

    @JvmStatic
    fun map(value: String?, min: Int, max: Int, step: Int): String {
        val number = value?.trim()?.toDoubleOrNull()?.toInt() ?: return "undefined"
        if (number >= max) {
            return "$max+"
        }
        val from = if (number < min) min else min + ((number - min) / step) * step
        return "$from-${from + step - 1}"
    }
}
