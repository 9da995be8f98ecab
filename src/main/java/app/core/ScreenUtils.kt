package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Screen measures and state: dp converted to pixels, and whether a screen is the one the user sees.
 */
object ScreenUtils {

    /** Pixels of the given dp on this device's display. */
    @JvmStatic
    fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** True while the screen is started and not finishing, i.e. shown to the user. */
    @JvmStatic
    fun isVisibleTo(activity: Activity): Boolean =
        !activity.isFinishing && (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
}
