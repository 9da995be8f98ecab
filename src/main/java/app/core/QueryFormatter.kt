/*
 * Replaces each whitespace character and the spaces after it with one space.
 */
package app.core

import kotlin.jvm.JvmStatic

object QueryFormatter {
    @JvmStatic
    fun format(queryDocument: String): String {
        return Regex("\\s *").replace(queryDocument, " ")
    }
}
