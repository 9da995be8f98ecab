/*
 * Used as the movement method of order success values. A tapped link starts WebviewActivity for
 * that URL via a copied intent, and taps are ignored with a null activity.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.galtetia.one.activity.WebviewActivity

class OrderLinkHandler(private val activity: Activity?) :
    UrlClickListener() {
    override fun onUrlClick(url: String) {
        if (activity != null) {
            val navIntent =
                WebviewActivity.createWebIntent(activity, " ", " ", url, false)
            val intent = Intent(navIntent)
            activity.startActivity(intent)
        }
    }
}
