package app.core

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import com.galtetia.one.android.R

/** Gives a screen the app's light status bar: the background colour with dark icons. */
object WindowHelper {

    @JvmStatic
    fun apply(activity: Activity) {
        val window = activity.window ?: return
        window.statusBarColor = ContextCompat.getColor(activity, R.color.backgrounds)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
