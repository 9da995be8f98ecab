package app.core

import android.content.Context

object SdkInitializer {
    /**
     * Gives the medical chat SDK the application context its settings are read from.
     */
    fun initialize(context: Context) {
        UrlBuilder.context = context.applicationContext
    }
}
