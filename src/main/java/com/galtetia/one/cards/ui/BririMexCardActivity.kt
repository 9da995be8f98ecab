/*
 * Hosts the card flow in the activity_cards_navigation layout under a gray status bar, and tells
 * an optional FinishListener when the flow ends. Every exit goes through finish(), which notifies
 * the listener before the activity closes: back, the toolbar back button and openHome. Injection
 * runs before super.onCreate, and the status bar style is set before the layout is inflated.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.activity.HomeActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.fragments.CardsKycAwaitingFragment
import com.galtetia.one.controller.FinishListener
import dagger.android.AndroidInjection

class BririMexCardActivity : BaseActivity(), View.OnClickListener {
    private val screenName: String = "cards"
    private val trackingName: String = "cards"

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_main_layout)
    }

    override fun getTrackingCategory(): String? {
        return screenName
    }

    override fun getTrackingLabel(): String? {
        return trackingName
    }

    override fun getActivityName(): String {
        return BririMexCardActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this@BririMexCardActivity)
        super.onCreate(savedInstanceState)

        applyStatusBarStyle(false)
        setContentView(R.layout.activity_cards_navigation)
    }

    /**
     * Stays null unless setFinishListener is called, and then finish() notifies no one.
     */
    private var finishListener: FinishListener? = null

    /** Told once when the card flow finishes. */
    fun setFinishListener(onFinish: FinishListener?) {
        finishListener = onFinish
    }

    override fun finish() {
        // isFinishing is still false on the first call, so a later finish() while closing does not
        // notify the listener again. onBackPressed can cause such a second call, since it calls
        // finish() and then the default handling.
        if (!isFinishing) finishListener?.onFinish()
        super.finish()
    }

    /** Leaves the card flow for the app's home, clearing the screens above it. */
    fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    fun applyStatusBarStyle(primary: Boolean, isHomepage: Boolean = false) {
        // Below API 23, or with no window, nothing changes. Example: (false) gives
        // statusbarColorGray with LIGHT_STATUS_BAR, and (false, true) gives
        // card_main_home_background. (true, either) gives statusbar with LAYOUT_STABLE, which
        // replaces the light flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
            var statusColor: Int
            var flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            statusColor = if (isHomepage) {
                R.color.card_main_home_background
            } else {
                R.color.statusbarColorGray
            }

            // The primary style uses the statusbar color with light status bar icons
            if (primary) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                statusColor = R.color.statusbar
            }
            window.statusBarColor = ContextCompat.getColor(this@BririMexCardActivity, statusColor)
            window.decorView.systemUiVisibility = flag
        }
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.primaryNavigationFragment
        val temp = currentFragment?.childFragmentManager?.fragments
        // The explicit finish is skipped only when the first child fragment of the navigation host
        // is a CardsKycAwaitingFragment. The transition is turned off before the default back
        // handling in both cases.
        if (temp?.firstOrNull() !is CardsKycAwaitingFragment) {
            finish()
        }
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // dataHelper is never assigned in this class, so the !! needs it set before any click
            // arrives.
            dataHelper!!.backButton.id -> {
                finish()
            }
        }
    }
}
