/*
 * Shows a card application received in the intent as a list of step rows, and offers buttons to
 * continue it or cancel it. onCreate checks that the payload is present and has a non-empty id
 * before assigning the lateinit application field, which every later method reads. Continue
 * lowercases the status, compares it with enum names and opens one of three screens with the
 * application id, then finishes. Cancel sends a JSON body through ApplyViewModel and observes the
 * returned LiveData. Success finishes the screen, and an error shows an alert.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.core.DrawableUtils
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.JPCardApplication
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import app.core.AlertHelper
import app.core.ApplyViewModel
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import java.util.Locale
import javax.inject.Inject

/**
 * Application status screen.
 *
 * This screen receives a JPCardApplication, renders its steps,
 * and provides actions to continue or cancel the application.
 */
class CardsApplicationStatusActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by AndroidInjection.inject in onCreate; it must be set before viewModelLazy is first
     * read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built on first use, which is in cancelApplication and so comes after injection.
     * ViewModelProvider returns the same ApplyViewModel for this activity's store on later calls.
     */
    private val viewModelLazy: ApplyViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[ApplyViewModel::class.java]
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. It is
     * assigned only after the payload check passes.
     */
    private lateinit var application: JPCardApplication

    override fun getTrackingCategory(): String = SCREEN_TYPE_KEY

    override fun getTrackingLabel(): String = SCREEN_PATH_KEY

    override fun getActivityName(): String = CardsApplicationStatusActivity::class.java.simpleName

    /**
     * Overrides a BaseActivity hook with no work.
     */
    override fun onReconnected() {
        // Nothing extra to set up on this screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger Android injects dependencies before BaseActivity initialization.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        initialize()
        setContentView(R.layout.activity_cards_application_status)

        val intentApplication: JPCardApplication? = intent?.getParcelableExtra(EXTRA_APPLICATION)
        // isNullOrEmpty rejects both a null id and an empty id "".
        if (intentApplication == null || intentApplication.id.isNullOrEmpty()) {
            // Defensive exit if the screen is opened without a valid application payload.
            finish()
            // The return keeps bindViews from running, since application would still be
            // uninitialized.
            return
        }

        application = intentApplication
        // A missing product or title gives an empty toolbar title.
        val title = application.product?.title.orEmpty()
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackgroundColor(R.color.white)
        dataHelper!!.titleView.text = title
        // The toolbar's action view is hidden on this screen.
        dataHelper!!.setViewVisibility(dataHelper!!.actionView, false)

        bindViews()
    }

    override fun getRootContainer(): ViewGroup? = findViewById(R.id.activity_cards_application_status_parent)

    override fun onClick(v: View?) {
        when (v?.id) {
            dataHelper!!.homeButton.id -> onBackPressed()
            // Button ids are looked up on each click and compared in order with the clicked view's
            // id.
            findViewById<MaterialButton>(ViewIds.card_application_status_continue_button).id -> openNextScreenByStatus()
            findViewById<MaterialButton>(ViewIds.card_application_status_cancel_button).id -> cancelApplication()
        }
    }

    private fun bindViews() {
        // Render localized labels and populate status steps.
        findViewById<TextView>(ViewIds.card_application_status_title).text =
            Dictionary.translate(R.string.card_application_status_title_label)

        findViewById<TextView>(ViewIds.card_application_status_description).text =
            Dictionary.translate(R.string.card_application_status_description_label)

        findViewById<MaterialButton>(ViewIds.card_application_status_continue_button).text =
            Dictionary.translate(R.string.card_application_status_continue_button)

        findViewById<MaterialButton>(ViewIds.card_application_status_cancel_button).text =
            Dictionary.translate(R.string.card_application_status_cancel_button)

        findViewById<MaterialButton>(ViewIds.card_application_status_continue_button).setOnClickListener(this)
        findViewById<MaterialButton>(ViewIds.card_application_status_cancel_button).setOnClickListener(this)

        populateSteps()
    }

    private fun populateSteps() {
        // A null or empty steps list adds no rows, but the scroll below is still posted.
        if (!application.steps.isNullOrEmpty()) {
            application.steps?.forEach {
                // Inflate one row per application step, tinting the icon by its completion.
                val step = View.inflate(GaltetiaOneApp.appContext, R.layout.card_application_status_step_item, null)
                val stepTitle = step.findViewById<TextView>(R.id.card_application_status_title_item)
                val stepIcon = step.findViewById<AppCompatImageView>(R.id.card_application_status_check)
                stepTitle.text = it.title

                // Done steps are tinted green and all others gray.
                DrawableUtils.setTint(
                    stepIcon,
                    if (it.done) R.color.pay_colors_system_green else R.color.gray_500
                )

                findViewById<LinearLayout>(ViewIds.card_application_status_steps_container).addView(step)
            }
        }

        // Ensure the last steps are visible when content overflows.
        findViewById<LinearLayout>(ViewIds.card_application_status_steps_container).post {
            // Posting defers the scroll until the new rows have been laid out, so the scroll range
            // includes them.
            findViewById<ScrollView>(ViewIds.cards_application_status_scrollview).fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun openNextScreenByStatus() {
        // Route the user according to the lowercased status value.
        val currentStatus = application.status?.lowercase(Locale.ROOT).orEmpty()
        // Any status other than these three leaves the continue button with no effect.
        when {
            currentStatus == CardEnums.ApplicationStatus.APPLICATION_DETAILS.name.lowercase(Locale.ROOT) -> openApplicationDetails()
            currentStatus == CardEnums.ApplicationStatus.DELIVERY_ADDRESS.name.lowercase(Locale.ROOT) -> openConfirmAddress()
            currentStatus == CardEnums.ApplicationStatus.FIRST_TOPUP.name.lowercase(Locale.ROOT) -> openFirstTopUp()
        }
    }

    private fun cancelApplication() {
        // The loading state shown here is cleared by hideLoadingDialog in onStatusChanged on
        // SUCCESS or ERROR.
        showLoading(false)
        // The id is inserted into the template as is, so an id of 42 gives {"application_id": 42}.
        viewModelLazy.submitCancellation(
            json = """{"application_id": ${application.id}}"""
        ).observe(
            this,
            object : Observer<Resource<JPCardApplication>> {
                // Called on every emission of the LiveData. Statuses other than SUCCESS and ERROR
                // are ignored in onStatusChanged.
                override fun onChanged(t: Resource<JPCardApplication>) {
                    onStatusChanged(t)
                }
            }
        )
    }

    /**
     * A null resource or null status falls through to the else branch and does nothing.
     */
    private fun onStatusChanged(rk: Resource<JPCardApplication>?) {
        when (rk?.status) {
            ResourceStatus.SUCCESS -> {
                hideLoadingDialog()
                // Finishes without setting a result and returns to the previous screen.
                finish()
            }
            ResourceStatus.ERROR -> {
                // With no error body, no alert is shown and only the loading state is cleared. A
                // body that cannot be parsed as GaltetiaOneErrorResponse falls back to the generic
                // message.
                if (rk?.errorBody != null) {
                    try {
                        // Any parse exception is caught below and replaced with the generic
                        // message.
                        val errorDetails =
                            GsonInstrumentation.fromJson(
                                Gson(),
                                rk?.errorBody,
                                GaltetiaOneErrorResponse::class.java
                            )
                        AlertHelper.showAlert(
                            this,
                            errorDetails.response,
                            isNetworkAvailable()
                        )
                    } catch (e: Exception) {
                        // Fallback to a generic message when error payload cannot be parsed.
                        AlertHelper.showAlert(
                            this,
                            Dictionary.translate(R.string.message_error_generic),
                            isNetworkAvailable()
                        )
                    }
                }
                // Runs for every ERROR, with or without an error body.
                hideLoadingDialog()
            }
            else -> Unit
        }
    }

    /**
     * onCreate only assigns application when its id is non-empty, so the "0" fallback is not
     * reached through these paths.
     */
    private fun openApplicationDetails() {
        startActivity(
            Intent(this, CardsApplicationDetailsActivity::class.java)
                .putExtra(EXTRA_APPLICATION_ID, application.id ?: "0")
        )
        // Finishing removes the status screen, so going back from the next screen skips it.
        finish()
    }

    private fun openConfirmAddress() {
        startActivity(
            Intent(this, CardsConfirmAddressActivity::class.java)
                .putExtra(EXTRA_APPLICATION_ID, application.id ?: "0")
        )
        finish()
    }

    private fun openFirstTopUp() {
        startActivity(
            Intent(this, BririMexCardFirstTopUpActivity::class.java)
                .putExtra(EXTRA_APPLICATION_ID, application.id ?: "0")
        )
        finish()
    }

    /**
     * EXTRA_APPLICATION is the key this screen reads its parcelable from. EXTRA_APPLICATION_ID is
     * the key under which the three next screens receive the id.
     */
    private companion object {
        const val EXTRA_APPLICATION = "application"
        const val EXTRA_APPLICATION_ID = "applicationId"
        const val SCREEN_TYPE_KEY = "card_application_status_screen_type"
        private const val SCREEN_PATH_KEY = "card_application_status_screen_path"
    }
}
