/*
 * Builds the card title TextView for AndroidView. The text is centered and cut off with an
 * ellipsis after two lines, and the object can be passed directly as the factory.
 */
package app.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import com.galtetia.one.android.R

object TitleTextFactory : (Context) -> TextView {
    override fun invoke(ctx: Context): TextView {
        return TextView(ctx).apply {
            // getColor with a theme argument exists only from API 23, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(context.resources.getColor(R.color.text, null))
            } else {
                setTextColor(context.resources.getColor(R.color.text))
            }
            setTypeface(FontResolver.get(
                ctx,
                R.font.roboto_regular
            ))
            textSize = 13F
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
    }
}
