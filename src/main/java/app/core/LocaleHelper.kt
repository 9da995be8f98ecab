package app.core

import android.content.Context
import java.util.Locale

/**
 * The language the medical chat speaks; the system's until the host sets one.
 */
object LocaleHelper {
    var locale: Locale? = null
        private set

    fun setLocale(context: Context, locale: Locale) {
        this.locale = locale
    }
}
