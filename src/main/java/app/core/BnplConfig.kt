package app.core

import com.galtetia.one.controller.SettingsController
import com.galtetia.one.net.ConfigurationManager

/**
 * Where the buy-now-pay-later web flow lives: under the country's website, as the country
 * configuration gives it. Empty when the country has no website configured.
 */
object BnplConfig {

    private const val ENTRY_PATH = "bnpl/"

    @JvmStatic
    fun getBaseUrl(): String =
        ConfigurationManager.getCountryConfigApis(SettingsController.getInstance().apiCountry, ConfigurationManager.ATTRIBUTE_WEBSITE_URL)
            ?.getOneWeb().orEmpty()

    @JvmStatic
    fun getEntryUrl(): String = getBaseUrl() + ENTRY_PATH
}
