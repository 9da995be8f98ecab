/*
 * Adapts a java.util.Locale to LocaleInfo by passing through its BCP 47 language tag.
 */
package app.core

import java.util.Locale

class JavaLocaleWrapper(val javaLocale: Locale) : LocaleInfo {
    override fun toLanguageTag(): String {
        return javaLocale.toLanguageTag()
    }
}
