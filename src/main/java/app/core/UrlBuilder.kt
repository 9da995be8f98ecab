package app.core

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.seldano.chat.data.webservices.CustomerSdkBuildMode

/**
 * Where the medical chat service of each environment is (the seldano_base_url_* settings), and the
 * Gson its entities are read with.
 */
object UrlBuilder {
    var context: Context? = null

    val gson: Gson = GsonBuilder()
        .setFieldNamingStrategy { field ->
            field.getAnnotation(JsonName::class.java)?.name ?: FieldNamingPolicy.IDENTITY.translateName(field)
        }
        .create()

    /**
     * The environment's base URL, ending in "/"; "" before SdkInitializer has run.
     */
    fun baseUrl(environment: CustomerSdkBuildMode): String {
        val appContext = context ?: return ""
        return appContext.getString(
            when (environment) {
                CustomerSdkBuildMode.PROD -> R.string.seldano_base_url_prod
                CustomerSdkBuildMode.STAGING -> R.string.seldano_base_url_staging
            }
        )
    }
}
