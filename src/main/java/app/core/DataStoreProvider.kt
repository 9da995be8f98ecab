package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

/**
 * The preferences DataStore of the pay session (file "pay_session.preferences_pb"). DataStore
 * allows one instance per file, so every caller gets the same one.
 */
object DataStoreProvider {

    private const val NAME = "pay_session"

    @Volatile
    private var instance: DataStore<Preferences>? = null

    @JvmStatic
    fun create(context: Context): DataStore<Preferences> =
        instance ?: synchronized(this) {
            instance ?: PreferenceDataStoreFactory.create {
                context.applicationContext.preferencesFile(NAME)
            }.also { instance = it }
        }
}
