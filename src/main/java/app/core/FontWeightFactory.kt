/*
 * Builds font weight settings from the configuration's fontWeightAdjustment, using 0 below Android
 * 12 (API 31), where that field is missing.
 */
package app.core

import android.content.Context
import android.os.Build

fun createFontWeightSettings(context: Context): FontWeightSettings
{
    val fontWeightAdjustment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
        context.resources.configuration.fontWeightAdjustment
    }
    else
    {
        0
    }

    return FontWeightSettings(fontWeightAdjustment = fontWeightAdjustment)
}
