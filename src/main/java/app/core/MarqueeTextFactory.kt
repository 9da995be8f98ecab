/*
 * Builds the badge TextView that Compose's AndroidView takes as its factory; because the object
 * itself is a (Context) -> TextView, it can be passed as the factory directly. The text scrolls
 * sideways on one line instead of wrapping.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import com.galtetia.one.android.R

object MarqueeTextFactory : (Context) -> TextView {
    override fun invoke(ctx: Context): TextView {
        return TextView(ctx).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(context.resources.getColor(R.color.promotion_text_colorr,
                    null))
            } else {
                setTextColor(context.resources.getColor(R.color.promotion_text_colorr))
            }
            setTypeface(FontResolver.get(
                ctx,
                R.font.roboto_regular
            ), Typeface.BOLD)
            letterSpacing = 0.05f
            textSize = 11F
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            // A marquee only animates while the TextView is selected, so without this the badge
            // would stay still and show only its cut-off text.
            isSelected = true
            // -1 makes the marquee repeat without end.
            marqueeRepeatLimit = -1
        }
    }
}
