/*
 * Reads the session ID, correlation ID and user email from a preferences DataStore built by
 * DataStoreProvider. Each value is exposed as a Flow that emits again whenever the stored data
 * changes. The keys sit in the companion so other code can read or write the same entries.
 */
package app.core

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PaySessionStore @Inject constructor(
    context: Context,
) {
    companion object {
        /**
         * Created on first access. The strings are the stored preference names, so renaming one
         * means reads no longer find values saved under the old name.
         */
        val sessionIdKey: Preferences.Key<String> by lazy { stringPreferencesKey("x-pay_app-session-id") }

        val correlationIdKey: Preferences.Key<String> by lazy { stringPreferencesKey("pay_app_correlation_id") }

        val userEmailKey: Preferences.Key<String> by lazy { stringPreferencesKey("user_email") }

        val riskSessionInitKey: Preferences.Key<Long> = longPreferencesKey("risk_session_init")
    }

    private val dataStore = DataStoreProvider.create(context)

    // Each flow emits the stored value, or an empty string when the key is absent.
    val sessionId: Flow<String> = dataStore.data.map { it[sessionIdKey] ?: "" }
    val correlationId: Flow<String> = dataStore.data.map { it[correlationIdKey] ?: "" }
    val userEmail: Flow<String> = dataStore.data.map { it[userEmailKey] ?: "" }
}
