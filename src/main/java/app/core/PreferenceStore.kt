package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings, kept in the app's default shared preferences. Every value is
 * stored as text, so a number or flag written as a string reads back with getInt / getBoolean.
 * A missing key reads as "" (false, or the given default, for the typed getters).
 */
object PreferenceStore {

    private var preferences: SharedPreferences? = null

    /**
     * The application context given to initialize (the base context while the application is
     * still attaching); helpers that need resources outside a screen use it.
     */
    @JvmStatic
    lateinit var appContext: Context
        private set

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext ?: context
        preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    private fun prefs(): SharedPreferences =
        preferences ?: throw IllegalStateException("PreferenceStore.initialize was not called")

    @JvmStatic
    fun getString(key: String): String = prefs().getString(key, null) ?: ""

    @JvmStatic
    operator fun get(key: String): String = getString(key)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun storeString(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun save(key: String, value: String?) = putString(key, value)

    @JvmStatic
    operator fun set(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = getString(key).trim().toIntOrNull() ?: defaultValue

    @JvmStatic
    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }
}
