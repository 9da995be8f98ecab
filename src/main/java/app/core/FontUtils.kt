package app.core

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.galtetia.one.android.R
import org.greenrobot.eventbus.EventBus

/**
 * Text and layout helpers of the account and transaction screens, and the app-wide loading
 * overlay (shown and hidden through the events BaseActivity handles).
 */
object FontUtils {

    private const val SHOW_LOADING = 1649
    private const val HIDE_LOADING = 2871

    /** Shows (true) or hides (false) the loading overlay of the current screen. */
    @JvmStatic
    fun setLoading(loading: Boolean) {
        EventBus.getDefault().post(ErrorEvent(if (loading) SHOW_LOADING else HIDE_LOADING))
    }

    /** Sets the app's text font on the view. */
    @JvmStatic
    fun applyFont(textView: TextView?) {
        textView ?: return
        val font = ResourcesCompat.getFont(textView.context, R.font.roboto_regular)
        textView.setTypeface(font, Typeface.NORMAL)
    }

    /** Removes every view of the layout before it is filled again. */
    @JvmStatic
    fun clearLayout(layout: ViewGroup?) {
        layout?.removeAllViews()
    }
}
