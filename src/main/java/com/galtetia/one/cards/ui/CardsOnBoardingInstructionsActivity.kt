/*
 * Displays an instructions screen ahead of card onboarding and passes the caller's form service
 * request string on to BririMexCardOnboardingActivity. onCreate injects dependencies, reads the
 * extra, inflates the layout and creates the toolbar controller, and only then calls bindViews,
 * which looks up views in that inflated layout to fill in the text, the footer link and the image.
 * In onClick the action button starts the next screen and a click from the top bar view closes
 * this one. Both paths call finish.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.ui.i18n.Dictionary
import app.core.ToolbarController
import dagger.android.AndroidInjection

/**
 * Shows instructions before the user proceeds to the Galtetia Pay card onboarding.
 */
class CardsOnBoardingInstructionsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Root view handed to BaseActivity; findViewById can only find it after setContentView in
     * onCreate has inflated the layout.
     */
    override fun getRootContainer(): ViewGroup? =
        findViewById(R.id.activity_cards_onboarding_instructions_parent)

    override fun getTrackingCategory(): String = SCREEN_TYPE

    override fun getTrackingLabel(): String = SCREEN_PATH

    override fun getActivityName(): String = CardsOnBoardingInstructionsActivity::class.java.simpleName

    /**
     * Holds the extra read in onCreate. It starts empty, so onClick always has a non-null value to
     * forward.
     */
    private var formServiceRequest = ""

    override fun onClick(v: View) {
        when (v.id) {
            // The branch value is the button's id, looked up again on each click. A match launches
            // onboarding with the stored request and then finishes, which takes this screen off
            // the back stack.
            findViewById<Button>(ViewIds.cards_onboarding_instructions_action_button).id -> {
                startActivity(
                    Intent(this, BririMexCardOnboardingActivity::class.java)
                        .putExtra(EXTRA_FORM_SERVICE_REQUEST, formServiceRequest)
                )
                finish()
            }
            // dataHelper is assigned only in onCreate, so this branch relies on no click arriving
            // before the toolbar controller exists.
            dataHelper!!.getTopBarView().id -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, the order dagger.android expects for activities.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()

        // A missing extra becomes an empty string, which is forwarded unchanged to
        // BririMexCardOnboardingActivity.
        formServiceRequest = intent?.getStringExtra(EXTRA_FORM_SERVICE_REQUEST).orEmpty()
        setContentView(R.layout.cards_onboarding_instructions_activity)
        // The controller wraps the top_bar view from the layout just inflated, so this line must
        // follow setContentView.
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackgroundColorRes(R.color.white)
        bindViews()
    }

    private fun bindViews() {
        findViewById<TextView>(ViewIds.cards_onboarding_instructions_title_text).text =
            Dictionary.translate(R.string.cards_onboarding_instructions_title)
        findViewById<TextView>(ViewIds.cards_onboarding_instructions_subtitle_text).text =
            Dictionary.translate(R.string.cards_onboarding_instructions_subtitle)
        findViewById<TextView>(ViewIds.cards_onboarding_instructions_description_text).text =
            Dictionary.translate(R.string.cards_onboarding_instructions_description)
        findViewById<Button>(ViewIds.cards_onboarding_instructions_action_button).text =
            Dictionary.translate(R.string.cards_onboarding_instructions_action_button)
        // The footer text comes from a translated template, highlight text, title and link key.
        // LinkMovementMethod lets clickable spans in that text respond to taps.
        findViewById<TextView>(ViewIds.cards_onboarding_instructions_footer_text).apply {
            text = CardFormDefaults.buildFooterText(
                context = this@CardsOnBoardingInstructionsActivity,
                footerTemplate = Dictionary.translate(R.string.terms_and_conditions_statement_footer),
                highlightText = Dictionary.translate(R.string.cards_terms_and_conditions_highlight),
                highlightUrl = "galtetia_cards_terms_and_conditions",
                highlightTitle = Dictionary.translate(R.string.cards_terms_and_conditions_highlight_title)
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<Button>(ViewIds.cards_onboarding_instructions_action_button)
            .setOnClickListener(this)
        // The image is loaded through the resources of whatever applying the current language to
        // this activity returns, using the activity theme.
        val currentLanguagePrefix = Dictionary.getCurrentLanguage(this)
        val imageDrawable =
            currentLanguagePrefix.apply(this).resources.getDrawable(
                R.drawable.ic_onboarding_instruction,
                theme
            )
        findViewById<ImageView>(ViewIds.cards_onboarding_instructions_image).setImageDrawable(imageDrawable)
    }

    companion object {
        /**
         * Public key that callers use to supply the request. The same key carries the value on to
         * BririMexCardOnboardingActivity.
         */
        const val EXTRA_FORM_SERVICE_REQUEST = "formServiceRequest"

        private const val SCREEN_TYPE = "card_onboarding_instructions_screen_type"
        private const val SCREEN_PATH = "card_onboarding_instructions_screen_path"
    }
}
