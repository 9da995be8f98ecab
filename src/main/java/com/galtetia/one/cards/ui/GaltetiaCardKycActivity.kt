/*
 * Shows the card KYC status and posts the user's choice through CardStatusViewModel, then closes
 * once the request answers. The "status" intent extra picks one of two layouts: a rejected screen
 * with a single restart button, or a choice screen with approve and KYC-process buttons. Clicks
 * and back turn that status and the pressed button into one of three JSON bodies (restart,
 * approved or rejected), which submitStatus sends. The layout, status and views are rebuilt on
 * every onResume, so onClick and onBackPressed depend on onResume having run.
 */
package com.galtetia.one.cards.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonElement
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import com.galtetia.one.cards.utility.CardEnums.CardStatus
import com.galtetia.one.ui.i18n.Dictionary
import dagger.android.AndroidInjection
import javax.inject.Inject

class GaltetiaCardKycActivity : BaseActivity(), View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * It is created on first use, which comes after injection in onCreate has filled
     * viewModelFactory.
     */
    private val viewModel: CardStatusViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java) }

    /**
     * Set in onResume. Reading it before the first resume throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var kycStatus: String
    private val screenName: String = "cards_kyc_details"
    private val trackingName: String = "cards_kyc_details"

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_kyc_waiting_container)
    }

    override fun getTrackingCategory(): String? {
        return screenName
    }

    override fun getTrackingLabel(): String? {
        return trackingName
    }

    override fun getActivityName(): String {
        return GaltetiaCardKycActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this@GaltetiaCardKycActivity)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Inflating here rather than in onCreate replaces the whole view tree on every resume, so
        // setupViews sets the texts and listeners again each time.
        setContentView(R.layout.cards_kyc_status_activity)

        // A missing intent or extra falls back to KYC_DETAILS, which takes the choice branch in
        // setupViews.
        kycStatus = intent?.extras?.getString("status") ?: CardStatus.KYC_DETAILS.name

        setupViews()
    }

    private fun setupViews() {
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", null)
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_title_label)
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(GaltetiaOneApp.appContext, R.color.text))
        dataHelper!!.setVisible(dataHelper!!.leftIcon, false)
        dataHelper!!.setVisible(dataHelper!!.rightIcon, false)

        // Only an exact match of the enum name selects the rejected layout. Any other value,
        // including unknown ones, shows the choice layout.
        if (kycStatus == CardStatus.KYC_REJECTED.name) {
            findViewById<TextView>(ViewIds.kyc_title).text = Dictionary.translate(R.string.cards_kyc_title_reject)
            findViewById<TextView>(ViewIds.kyc_description).text = Dictionary.translate(R.string.cards_kyc_description_reject)
            findViewById<Button>(ViewIds.kyc_button_approve).text = "RESTART"
            findViewById<Button>(ViewIds.kyc_button_approve).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.kyc_button_reject).visibility = View.GONE
            findViewById<Button>(ViewIds.kyc_button_approve).setOnClickListener(this)
            // The reject button is hidden and has no listener, so the approve button, relabelled
            // RESTART, is the only action.
            findViewById<Button>(ViewIds.kyc_button_reject).setOnClickListener(null)
        } else {
            findViewById<TextView>(ViewIds.kyc_title).text = Dictionary.translate(R.string.cards_kyc_title_choose)
            findViewById<TextView>(ViewIds.kyc_description).text = Dictionary.translate(R.string.cards_kyc_description_choose)
            findViewById<Button>(ViewIds.kyc_button_approve).text = "APPROVE"
            findViewById<Button>(ViewIds.kyc_button_reject).text = "KYC PROCESS"
            findViewById<Button>(ViewIds.kyc_button_approve).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.kyc_button_reject).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.kyc_button_approve).setOnClickListener(this)
            findViewById<Button>(ViewIds.kyc_button_reject).setOnClickListener(this)
        }
    }

    override fun onBackPressed() {
        if (kycStatus == CardStatus.KYC_REJECTED.name)
            // On the rejected screen, back does more than close: it posts restart, and the screen
            // closes when the request answers.
            submitStatus("{\n\t\"status\": \"restart\"\n}")
        else
            finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            dataHelper!!.backButton.id -> {
                finish()
            }
            // Branches are checked top to bottom by view id, and the approve button's id is looked
            // up again on each click.
            findViewById<Button>(ViewIds.kyc_button_approve).id -> {
                if (kycStatus == CardStatus.KYC_REJECTED.name)
                    submitStatus("{\n\t\"status\": \"restart\"\n}")
                else
                    submitStatus("{\n\t\"status\": \"approved\"\n}")
            }
            findViewById<Button>(ViewIds.kyc_button_reject).id -> {
                // When the status is rejected, this button sends nothing.
                if (kycStatus != CardStatus.KYC_REJECTED.name)
                    submitStatus("{\n\t\"status\": \"rejected\"\n}")
            }
        }
    }

    private fun submitStatus(theType: String) {
        // Loading is shown before the request. Success and error both hide it and finish, so the
        // screen closes whether or not the post worked. Any other status leaves it waiting.
        showLoading(false)
        viewModel.postStatus(theType).observe(this, object : Observer<Resource<JsonElement>> {
            override fun onChanged(it: Resource<JsonElement>) {
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        hideLoadingDialog()
                        finish()
                    }
                    ResourceStatus.ERROR -> {
                        hideLoadingDialog()
                        finish()
                    }
                    else -> {
                    }
                }
            }
        })
    }
}
