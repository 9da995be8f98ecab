package app.core

import com.galtetia.one.model.OneLocation
import com.google.gson.Gson

/**
 * The last known location, as the home screen stored it (JSON under "OneLocationLastLocation").
 */
object LocationUtils {

    private const val LAST_LOCATION = "OneLocationLastLocation"

    /** Null when no location was stored yet or the stored one cannot be read. */
    @JvmStatic
    fun getLastLocation(): OneLocation? {
        val json = PreferenceStore.getString(LAST_LOCATION)
        if (json.isEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(json, OneLocation::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
