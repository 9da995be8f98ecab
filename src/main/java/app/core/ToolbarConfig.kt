package app.core

import android.app.Activity

/**
 * The toolbar a medical chat screen shows: its title, with a back arrow that closes the screen.
 */
class ToolbarConfig(val activity: Activity, val title: String)
