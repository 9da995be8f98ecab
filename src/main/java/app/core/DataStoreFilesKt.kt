/*
 * Gives the DataStore file for a named preferences store, appending the .preferences_pb suffix.
 */
package app.core

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File {
    return this.dataStoreFile(name + ".preferences_pb")
}
