/*
 * Turns a color resource id into a color int for the given context.
 */
package app.core

import android.content.Context
import androidx.core.content.ContextCompat

object ThemeColors {
    fun resolve(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
