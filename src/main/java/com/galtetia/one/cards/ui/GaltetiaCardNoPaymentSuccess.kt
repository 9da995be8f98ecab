/*
 * Shows a translated title, description and one button, and sends every way out through
 * onBackPressed back to the card flow. Injection and setupWindow run before super.onCreate. The
 * layout is then inflated, and setupViews fills the texts and registers this activity as click
 * listener.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.DrawableUtils
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary
import app.core.ToolbarController
import dagger.android.AndroidInjection

/**
 * Confirmation screen. The close icon, the button and back all return to BririMexCardActivity.
 */
class GaltetiaCardNoPaymentSuccess : BaseActivity(), View.OnClickListener {

    private val screenName: String = "cards_no_payment_success"
    private val trackingName: String = "cards_no_payment_success"

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_no_payment_success_container)
    }

    override fun getTrackingCategory(): String? {
        return screenName
    }

    override fun getTrackingLabel(): String? {
        return trackingName
    }

    override fun getActivityName(): String {
        return GaltetiaCardNoPaymentSuccess::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this@GaltetiaCardNoPaymentSuccess)
        // Called before super.onCreate, so the window is set up before the base activity is
        // created.
        setupWindow()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cards_no_payment_success_activity)
        setupViews()
    }

    private fun setupViews() {
        // This activity is passed to the toolbar controller. onClick matches the toolbar's back
        // button, which is shown here as a gray close icon.
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.backButton.setImageDrawable(
                DrawableUtils.getTintedDrawable(R.drawable.icon_close, R.color.gray_500, true))
        dataHelper!!.setVisible(dataHelper!!.leftIcon, false)
        // The left icon is hidden and the right one shown. The KYC screens, by contrast, hide
        // both.
        dataHelper!!.setVisible(dataHelper!!.rightIcon, true)

        findViewById<TextView>(ViewIds.no_payment_success_title).text = Dictionary.translate(R.string.cards_no_payment_success_title)
        findViewById<TextView>(ViewIds.no_payment_success_description).text = Dictionary.translate(R.string.cards_no_payment_success_description)
        findViewById<Button>(ViewIds.no_payment_success_button).text = Dictionary.translate(R.string.cards_no_payment_success_button)
        findViewById<Button>(ViewIds.no_payment_success_button).setOnClickListener(this)

    }

    override fun onBackPressed() {
        // A new Intent is built each time. CLEAR_TOP reuses BririMexCardActivity only if it is
        // still on the back stack; otherwise a new one starts.
        val intent = Intent(this, BririMexCardActivity::class.java)
        // CLEAR_TOP reuses an existing BririMexCardActivity and removes the activities above it.
        // NO_ANIMATION suppresses the transition.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        // The card activity starts first and this screen then finishes, so the card flow is what
        // remains.
        ContextCompat.startActivity(this, intent, null)
        finish()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The close icon and the button both call onBackPressed, so all three exits share one
            // path and one set of intent flags.
            dataHelper!!.backButton.id -> {
                this@GaltetiaCardNoPaymentSuccess.onBackPressed()
            }
            findViewById<Button>(ViewIds.no_payment_success_button).id -> {
                this@GaltetiaCardNoPaymentSuccess.onBackPressed()
            }
        }
    }
}
