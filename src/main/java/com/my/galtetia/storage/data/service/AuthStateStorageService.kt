/*
 * Keeps one AppAuth AuthState per process, saved as JSON in a private shared-preferences store
 * next to a plain method string. Callers get the service through getInstance and read the state
 * through currentAuthState. They pass AppAuth results to the updateAfter methods, which change the
 * cached state and hand it to replace; replace writes it to preferences and then caches it. The
 * first currentAuthState read loads the state from preferences, and later reads return that same
 * object, so changes reach disk only through replace or clearAuthState. A refresh token kept in
 * the companion lets token responses that lack one reuse the earlier token.
 */
package com.my.galtetia.storage.data.service

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import app.core.LogLevel as LogLevel2
import app.core.LoggableActivity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException

/**
 * Persists the current [AuthState] in shared preferences.
 * Reads and writes of the preferences are guarded by a lock.
 */
@Keep
class AuthStateStorageService private constructor(context: Context) : LoggableActivity {

    companion object {
        private const val TAG: String = "AuthStateManager"
        private const val STORE_NAME: String = "AuthState_key"
        private const val KEY_STATE: String = "state_key"
        private const val KEY_METHOD: String = "method_key"
        private const val STORE_USED_METHOD: String = "User"


        /**
         * Holds the singleton weakly: once no caller keeps the instance it can be collected, and
         * the next getInstance builds a new one over the same preferences.
         */
        private val INSTANCE_REF: AtomicReference<WeakReference<AuthStateStorageService>> =
            AtomicReference(WeakReference(null))

        fun getInstance(context: Context): AuthStateStorageService =
            INSTANCE_REF.get().get() ?: AuthStateStorageService(
                context.applicationContext
            ).also { INSTANCE_REF.set(WeakReference(it)) }

        /**
         * Lives in the companion, so it is shared by every instance and survives collection of the
         * singleton. It is set by updateAfterAuthorization and reset to an empty string by
         * clearAuthState.
         */
        private var sRefreshtoken: String? = ""

    }

    private val mPrefs: SharedPreferences

    private val mPrefsLock: ReentrantLock
    /**
     * Starts null; the first currentAuthState read fills it, and replace and clearAuthState
     * overwrite it.
     */
    private val mCurrentAuthState: AtomicReference<AuthState>

    override var mTag: String

    init {
        mTag = AuthStateStorageService::class.java.simpleName
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        mPrefsLock = ReentrantLock()
        mCurrentAuthState = AtomicReference()
    }

    /**
     * Reads preferences under the lock on every access; gives an empty string when no method was
     * ever written.
     */
    val currentMethod: String
        get() = readMethod()

    /**
     * Returns the current authorization state.
     */
    val currentAuthState: AuthState
        get() {
            log(
                LogLevel2.INFO,
                "[AUTH STATE -  GET]",
                ""
            )
            // readState() returns the stored auth state, or a fresh one
            // when none is stored or it can't be parsed.
            val authState = readState()

            // Preferences are read on every call, but the result is kept only while nothing is
            // cached. The first call stores and returns it; later calls discard it and return the
            // cached object, so all callers share and mutate one instance.
            return if (mCurrentAuthState.compareAndSet(null, authState)) {
                log(
                    LogLevel2.INFO,
                    "[AUTH STATE -  GET FROM SHARED PREFS]",
                    ""
                )

                authState
            } else {
                log(
                    LogLevel2.INFO,
                    "[AUTH STATE -  GET FROM LOCAL VARIABLE]",
                    ""
                )
                mCurrentAuthState.get()
            }
        }

    /**
     * Retrieves the current authorization state from shared preferences.
     */
    private fun readState(): AuthState {
        // Locked so a read cannot interleave with writeState, writeMethod or clearAuthState on the
        // same preferences.
        mPrefsLock.lock()
        try {
            val currentState = mPrefs.getString(KEY_STATE, null)
            if (currentState == null) {
                log(
                    LogLevel2.WARN,
                    "[AUTH STATE - EMPTY]",
                    ""
                )
                return AuthState()
            }
            return try {
                log(
                    LogLevel2.INFO,
                    "[AUTH STATE - FETCHED FROM SHARE PREFS]",
                    ""
                )
                AuthState.jsonDeserialize(currentState)
            } catch (ex: JSONException) {
                log(
                    LogLevel2.ERROR,
                    "[AUTH STATE - EXCEPTION WILE FETCH FROM SHARE PREFS]",
                    ex.toString()
                )
                // A stored string that no longer parses yields an empty state in memory; the bad
                // string stays in preferences until the next write.
                AuthState()
            }
        } finally {
            mPrefsLock.unlock()
        }
    }

    /**
     * Replaces the current authorization state and writes it to shared preferences.
     */
    fun replace(state: AuthState): AuthState {
        log(
            LogLevel2.INFO,
            "[AUTH STATE - REPLACE]",
            ""
        )
        // Writes first: if commit fails, check throws and the cached reference keeps its old
        // value.
        writeState(state)
        mCurrentAuthState.set(state)
        return state
    }

    /**
     * Replaces the current  method.
     */
    fun replaceMethod(method: String): String {
        writeMethod(method)
        return method
    }

    /**
     * Updates the current authorization state based on an authorization response.
     */
    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        ex: AuthorizationException?
    ): AuthState {
        val current = currentAuthState

        // Keeps the refresh token so it can be put back into later token responses.
        if (current.refreshToken != null
        ) {
            // Captured before update() runs below, so a token the current state holds is kept in
            // sRefreshtoken whatever the update does to it.
            sRefreshtoken = current.refreshToken
        }

        if (response != null) {
            log(
                LogLevel2.INFO,
                "[AUTH STATE - UPDATE AFTER AUTH]",
                ""
            )
        } else if (ex != null)
            log(
                LogLevel2.ERROR,
                "[AUTH STATE - UPDATE AFTER AUTH]",
                ex.toJsonString()
            )

        current.update(response, ex)
        return replace(current)
    }

    /**
     * Updates the current authorization state based on a registration response.
     */
    fun updateAfterRegistration(
        response: RegistrationResponse?,
        ex: AuthorizationException?
    ): AuthState {
        val current = currentAuthState
        // A failed registration is returned unchanged and is not written back.
        if (ex != null) {
            return current
        }

        current.update(response)
        return replace(current)
    }

    /**
     * Updates the current authorization state based on a token response.
     */
    fun updateAfterTokenResponse(
        response: TokenResponse?,
        ex: AuthorizationException?
    ): AuthState {

        val current = currentAuthState
        return try {
            // Works only as a probe: org.json getString throws JSONException when the key is
            // missing, which sends a response without a refresh token to the catch below. A null
            // response throws at the !! and lands in the NullPointerException handler.
            response!!.jsonSerialize().getString("refresh_token")
            current.update(response, ex)
            replace(current)
        } catch (e: JSONException) {
            try {
                // For example, if a token was kept earlier and the response lacks refresh_token, a
                // rebuilt TokenResponse carrying that token is applied instead. If nothing was
                // kept, the response is applied as it came.
                if (!sRefreshtoken.isNullOrEmpty()) {
                    // The response carries no refresh token: put back the one kept earlier.
                    val responseJson = response!!.jsonSerialize().put("refresh_token", sRefreshtoken)
                    val ref_token_responseBuilder =
                        TokenResponse.Builder(response.request)
                    ref_token_responseBuilder.fromResponseJson(responseJson)
                    val refresh_response = ref_token_responseBuilder.build()
                    current.update(refresh_response, ex)
                    replace(current)
                } else {
                    current.update(response, ex)
                    replace(current)
                }
            } catch (e1: JSONException) {
                // If rebuilding the response fails, the original response is applied instead.
                e1.printStackTrace()
                current.update(response, ex)
                replace(current)
            }
        } catch (e: NullPointerException) {
            // Reached when response is null: ex, if any, is applied before the state is written back.
            if (ex != null) current.update(response, ex)
            // With neither response nor ex, the state is written back unchanged.
            replace(current)
        }
    }

    /**
     * Clears the current authorization state and writes the change to shared preferences.
     */
    fun clearAuthState() {
        mPrefsLock.lock()
        try {
            val prefsEditor = mPrefs.edit()
            // clear() removes every key in this store, so the saved method is dropped along with
            // the state.
            prefsEditor.clear()
            // The cache is set to a fresh state rather than null, so later currentAuthState reads
            // return this object instead of rereading preferences.
            mCurrentAuthState.set(AuthState())
            sRefreshtoken = ""
            log(
                LogLevel2.ERROR,
                "[AUTH STATE - CLEAR]",
                ""
            )
            // check calls the lambda only when commit returns false and then throws
            // IllegalStateException; the finally block still releases the lock.
            check(
                prefsEditor.commit()
            ) {
                log(
                    LogLevel2.ERROR,
                    "[AUTH STATE - ERROR]",
                    "Failed to clear state to shared prefs"
                )
            }
        } finally {
            mPrefsLock.unlock()
        }
    }

    /**
     * Reads the current method from shared preferences.
     */
    private fun readMethod(): String {
        mPrefsLock.lock()
        return try {
            // The default keeps the result non-null when the key is absent.
            val currentMethod = mPrefs.getString(KEY_METHOD, "")!!
            currentMethod

        } finally {
            mPrefsLock.unlock()
        }
    }

    /**
     * Writes a method to shared preferences.
     */
    private fun writeMethod(method: String?) {
        mPrefsLock.lock()
        try {
            val prefsEditor = mPrefs.edit()
            if (method == null) {
                prefsEditor.remove(KEY_METHOD)
            } else {
                prefsEditor.putString(KEY_METHOD, method)
            }
            // commit writes synchronously and returns false on failure, which check turns into an
            // IllegalStateException.
            check(prefsEditor.commit()) { "Failed to write state to shared prefs" }
        } finally {
            mPrefsLock.unlock()
        }
    }

    /**
     * Writes the provided authorization state to shared preferences.
     */
    private fun writeState(state: AuthState?) {
        mPrefsLock.lock()
        try {
            val prefsEditor = mPrefs.edit()
            if (state == null) {
                prefsEditor.remove(KEY_STATE)
                log(
                    LogLevel2.WARN,
                    "[AUTH STATE - REMOVED]",
                    ""
                )
            } else {
                // Stored in AppAuth's JSON form so readState can rebuild it with jsonDeserialize.
                prefsEditor.putString(KEY_STATE, state.jsonSerializeString())
                log(
                    LogLevel2.INFO,
                    "[AUTH STATE - SAVED]",
                    ""
                )
            }
            // As in clearAuthState, the lambda runs only after a failed commit, just before check
            // throws.
            check(prefsEditor.commit()) {
                log(
                    LogLevel2.WARN,
                    "[AUTH STATE Deserialize Execption]",
                    "Failed to deserialize stored auth state - discarding"
                )
            }
        } finally {
            mPrefsLock.unlock()
        }
    }

}
