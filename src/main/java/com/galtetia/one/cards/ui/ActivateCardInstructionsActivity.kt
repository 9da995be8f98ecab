/*
 * Shows localized card-activation instructions for a card received in the intent, then hands that
 * same card to ActivateCardActivity when the activate button is tapped. onCreate injects
 * dependencies, reads the card, inflates the layout and configures the toolbar helper held in
 * dataHelper, and binds texts and the button listener only once a card is present. Without a card
 * the screen finishes before any text or listener is set. onClick depends on dataHelper and the
 * listener set up during onCreate.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.ui.i18n.Dictionary
import app.core.ToolbarController
import dagger.android.AndroidInjection

/**
 * Instructions screen displayed before activating a card.
 *
 * This screen explains the activation steps and then forwards the card
 * received in the intent to ActivateCardActivity.
 */
class ActivateCardInstructionsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the intent extra and passed on unchanged to the activation screen.
     */
    private var card: JPCard? = null

    override fun getTrackingCategory(): String = SCREEN_TYPE_KEY

    override fun getTrackingLabel(): String = SCREEN_PATH_KEY

    override fun getActivityName(): String = ActivateCardInstructionsActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger Android injection runs before super.onCreate, so injected members are ready while
        // BaseActivity sets itself up.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        initialize()

        // Get the selected card passed in the intent
        card = intent?.getParcelableExtra(EXTRA_CARD)

        // The layout must be set before the toolbar and text lookups below, because findViewById
        // finds nothing until it is.
        setContentView(R.layout.activity_activate_card_instructions)

        // Set up the toolbar with back navigation
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        // The non-null assertions hold because dataHelper was assigned on the line above.
        dataHelper!!.setBackgroundColor(R.color.white)
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_activate_card_title)
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(this, R.color.text))

        // Bind initial content and attach click listeners.
        if (card != null) {
            // The only place the activate button gets its click listener.
            bindTexts()
        } else {
            // No card was passed: close the screen.
            finish()
        }
    }

    override fun getRootContainer(): ViewGroup? = findViewById(R.id.activate_card_instructions_parent)

    override fun onClick(v: View?) {
        when (v?.id) {
            // Branches are checked in order against view ids read at click time, so the home
            // button matches first.
            dataHelper!!.homeButton.id -> onBackPressed()
            findViewById<AppCompatButton>(ViewIds.activate_instructions_activate_button).id -> {
                // Continue to the activation screen with the same selected card.
                startActivity(
                    Intent(this, ActivateCardActivity::class.java)
                        .putExtra(EXTRA_CARD, card)
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                )
                // FLAG_ACTIVITY_FORWARD_RESULT sends any result from ActivateCardActivity back to
                // whoever started this screen. Finishing takes the instructions off the back
                // stack, so going back from activation skips them.
                finish()
            }
        }
    }

    private fun bindTexts() {
        findViewById<TextView>(ViewIds.activate_instructions_title_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_title)
        findViewById<TextView>(ViewIds.activate_instructions_statement_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_description)
        findViewById<TextView>(ViewIds.activate_instructions_steps_title_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_steps_title)

        findViewById<TextView>(ViewIds.activate_instructions_show_id_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_step_one)
        findViewById<TextView>(ViewIds.activate_instructions_sign_form_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_step_two)
        findViewById<TextView>(ViewIds.activate_instructions_collect_envelope_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_step_three)

        findViewById<AppCompatButton>(ViewIds.activate_instructions_activate_button)
            .text = Dictionary.translate(R.string.cards_activate_instructions_activate_button)
        findViewById<TextView>(ViewIds.activate_instructions_footer_text)
            .text = Dictionary.translate(R.string.cards_activate_instructions_footer)

        findViewById<AppCompatButton>(ViewIds.activate_instructions_activate_button).setOnClickListener(this)
    }

    /**
     * EXTRA_CARD is used both to read the incoming card and to forward it, so both screens share
     * the key "card".
     */
    private companion object {
        const val EXTRA_CARD = "card"
        const val SCREEN_TYPE_KEY = "activate_card_instructions_screen_type"
        const val SCREEN_PATH_KEY = "activate_card_instructions_screen_path"
    }
}
