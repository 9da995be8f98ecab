package com.galtetia.one.model

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import app.core.Logger3
import com.galtetia.one.ui.i18n.Dictionary
import java.io.Serializable
import java.util.Locale

@Keep
/**
 * Class that represents a single language
 * Most of the language choose logic is made here
 */
class Language(val tag: String,
               val country: String) : Serializable {

    /**
     * Returns the Language format as defined for the Headers

     * @return String in the format xx-XX
     */
    fun toHeaderString(): String {
        // For example, tag "en" and country "US" give "en-US".
        return "$tag-$country"
    }

    /**
     * Returns the logcat formated Language
     *
     * @return String in the format xx_XX
     */
    override fun toString(): String {
        return "${tag}_$country"
    }

    /**
     * Applies this language to the context
     *
     * @param context - Context already initialized
     * @return The altered Context or new Context (if sdk >= Nougat) with the changes applied to it
     */
    fun apply(context: Context): Context {
        val locale = Locale(tag, country)
        // From N onward the locale goes into a new configuration context, so callers must use the
        // returned Context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger3.log("Language", "apply N: New language setted -> $this")
            applyNewApi(context, locale)
        } else {
            Logger3.log("Language", "apply <N: New language setted -> $this")
            applyLegacy(context, locale)
        }
    }

    companion object {

        /**
         * Applies the locale through a new configuration context instead of Resources.updateConfiguration.
         * @param context - Context already initialized
         * @param locale - Locale to be put into the new configuration
         * @return New context with the applied locale
         */
        @TargetApi(Build.VERSION_CODES.N)
        private fun applyNewApi(context: Context, locale: Locale): Context {
            // This also changes the process-wide default locale, which the lowercased errorsMap
            // keys and other default-locale formatting follow.
            Locale.setDefault(locale)
            val config = context.resources.configuration
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            val newContext = context.createConfigurationContext(config)
            // Dictionary gets the new context so that it reads resources in the new locale.
            Dictionary.initResourcesForLanguage(locale, newContext)
            return newContext
        }

        /**
         * For lower versions (<N)
         * Updates the configuration of the context's resources in place
         *
         * @param context - Context already initialized
         * @param locale - Locale to be put into the new configuration
         * @return Context  With the applied locale
         */
        private fun applyLegacy(context: Context, locale: Locale): Context {
            // This sets the process-wide default locale, the same as the N path does.
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            configuration.locale = locale
            configuration.setLayoutDirection(locale)
            val oldDisplayMetrics = resources.displayMetrics
            // Updates the resources in place. Passing the existing display metrics leaves them
            // unchanged.
            resources.updateConfiguration(configuration, oldDisplayMetrics)
            Dictionary.initResourcesForLanguage(locale, context)
            return context
        }

        /**
         * Parses codes like "en_US" or "en-US"; a code without a country uses it for both parts,
         * and a null code gives en_US.
         */
        fun fromLanguageCode(languageCode: String?): Language {
            var language: Language
            var country: String? = "US"
            var lang = "en"
            if (languageCode != null) {
                // The underscore is tried first, so "pt_BR" gives pt and BR, while "en-GB" does
                // not split here.
                val split = languageCode.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (split.size > 1) {
                    lang = split[0]
                    country = split[1]
                } else {
                    // "en-GB" gives en and GB. Parts after the second are ignored, so "zh-Hant-TW"
                    // gives zh and Hant.
                    val splitDash = languageCode.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (splitDash.size > 1) {
                        lang = splitDash[0]
                        country = splitDash[1]
                    } else {
                        lang = languageCode
                        // With no separator, the country is null and the code fills both parts, so
                        // "fr" gives fr_fr.
                        country = null
                    }
                }
            }
            language = if (country == null && lang == null) Language("en", "US")
            else if (country != null) Language(lang, country)
            else Language(lang, lang)
            return language
        }
    }
}
