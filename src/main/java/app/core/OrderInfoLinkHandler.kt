/*
 * Serves as the movement method for order info values. A tapped URL opens in WebviewActivity
 * through a copy of the built intent, and nothing happens when no activity was given.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.galtetia.one.activity.WebviewActivity

class OrderInfoLinkHandler(private val activity: Activity?) :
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
