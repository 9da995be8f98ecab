package app.core

import android.content.Context

/**
 * Looks up strings through the held context, filling in format arguments.
 */
class StringResolver (private val context: Context) {
    fun resolve(resId: Int, vararg formatArgs: Any): String {
        return context.getString(resId, *formatArgs)
    }
}
