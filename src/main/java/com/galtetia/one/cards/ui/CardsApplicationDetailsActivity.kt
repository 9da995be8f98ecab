/*
 * Runs a multi-step card application form. Each step's form definition comes from the server
 * through the view model, is rendered by the form builder, and is shown as one page of a
 * ViewPager2 that the user can't swipe. Continue validates the current step's fields from the
 * builder's memory, appends that step's JSON to the shared FormPayload and requests the next form
 * with it. Back removes the last appended segment and moves the pager back, or opens
 * BririMexCardActivity from the first step. A template-less form after the last step triggers a
 * status check that hands over to the address or first top-up screen.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardApplicationFormRequest
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.DynamicUrl
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.DynamicFormManager as FormBuilder
import app.core.FormData as FormElement
import com.galtetia.one.ui.forms.FormPayload
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.newrelic.agent.android.instrumentation.Instrumented
import app.core.AlertHelper
import com.galtetia.one.cardapplication.viewmodel.CardApplicationViewModel
import app.core.FormEvent2 as FormEvent
import app.core.FormPagerAdapter
import app.core.JsonParser
import app.core.Logger
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

@Instrumented
class CardsApplicationDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by AndroidInjection.inject in onCreate and read by the lazy viewModel below, so the view
     * model must not be touched before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Starts as an empty builder so getFormContainerMemory can be called before any form arrives;
     * handleFormResponse replaces it for each new form.
     */
    private var formHelper: FormBuilder = FormBuilder.Builder().build()
    private lateinit var continueButton: Button

    /**
     * Zero-based pager position of the shown step, kept equal to currentStep - 1.
     */
    private var currentStepIndex = 0
    /**
     * One-based step number from the server, and also the prefix of the builder's memory keys:
     * step 2 is looked up as "2" + serviceKey.
     */
    private var currentStep = 1
    /**
     * Total steps reported by the server, used to size stepElements and stepTitles on first load.
     */
    private var stepCount = 1
    private var initialStep = 1
    private var applicationId: String = ""
    /**
     * One slot per step holding that step's rendered fields; a slot stays null until its step is
     * loaded, and the pager adapter is given this same array.
     */
    private var stepElements: Array<ArrayList<FormElement>?> = arrayOfNulls(0)
    private var stepTitles: Array<String?> = arrayOfNulls(0)
    /**
     * Empty until the first form response, so the first submitStep call validates nothing.
     */
    private var serviceKey = ""
    /**
     * Serialized FormPayload; buildFormRequestJson compares it with the default JSON to pick the
     * request body shape.
     */
    private var payloadJson = ""
    private var screenTitle = ""
    private val screenFormKey = "card_application_details_form"
    private val analyticsFormKey = "card_application_details_form"
    private var formPayload = FormPayload()
    private var gson = Gson()
    /**
     * Gson with the service-key type adapter, used to parse FormContainer both from responses and
     * from saved form segments.
     */
    private val responseGson = GsonBuilder()
        .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
        .create()
    private lateinit var formContainer: FormContainer
    private lateinit var stepPager: ViewPager2
    private lateinit var stepAdapter: FormPagerAdapter
    /**
     * True until the pager is built; the first response is also the one that back-fills earlier
     * steps when the server resumes mid-application.
     */
    private var firstLoad = true
    /**
     * Lazy so the view model is created only after viewModelFactory has been injected.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[CardApplicationViewModel::class.java]
    }

    /**
     * Also passed to SessionController.retrySession when a request fails with 401.
     */
    override fun getTrackingCategory(): String = screenFormKey

    override fun getTrackingLabel(): String = analyticsFormKey

    override fun getRootContainer(): ViewGroup? = findViewById(R.id.card_activation_details_form_parent)

    override fun getActivityName(): String = CardsApplicationDetailsActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        // A missing extra and an empty one both fall back to the default JSON, so formPayload is
        // always parsed from non-empty text.
        payloadJson = intent?.extras?.getString("formPayload") ?: CardFormDefaults.getDefaultJson()
        if (payloadJson.isEmpty()) payloadJson = CardFormDefaults.getDefaultJson()
        formPayload = gson.fromJson(payloadJson, FormPayload::class.java)
        intent?.extras?.getString("applicationId")?.let { applicationId = it }
        setContentView(R.layout.activity_cards_activation_details_form)
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        screenTitle = Dictionary.translate(R.string.cards_application_details_form_title)
        dataHelper!!.titleView.text = screenTitle
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(this, R.color.text))
        showLoading(false)
        // Step 0 with an empty serviceKey skips validation and only requests the first form.
        submitStep(0, formPayload)
        continueButton = findViewById(R.id.card_activation_details_continue_button)
        continueButton.text = Dictionary.translate(R.string.cards_application_details_form_continue_button)
        // currentStep is one-based, so submitStep reads that step's memory key and stores its
        // segment at index currentStep - 1.
        continueButton.setOnClickListener { EventBus.getDefault().post(FormEvent(346079)); submitStep(currentStep, formPayload) }
    }

    override fun onReconnected() {
    }

    /**
     * System back walks the form backwards instead of finishing; only from the first step does it
     * leave for the card screen.
     */
    override fun onBackPressed() {
        goToPreviousStep()
    }

    override fun onClick(v: View?) {
        if (v?.id == dataHelper!!.backButton.id) {
            goToPreviousStep()
        }
    }

    /**
     * Undoes one continue. Segments are appended at the index of the step being left, so going
     * from index 2 to 1 removes segment 1, the one stored when step 2 was submitted.
     */
    private fun goToPreviousStep() {
        if (currentStepIndex == 0) {
            openPayCardActivity()
        } else {
            currentStep--
            currentStepIndex--
            formPayload.getFormSegments().removeAt(currentStepIndex)
            stepPager.setCurrentItem(currentStepIndex, true)
        }
    }

    private fun setupStepPager() {
        stepPager = findViewById(R.id.card_activation_details_content)
        stepAdapter = FormPagerAdapter()
        stepAdapter.setStepForms(stepElements)
        stepPager.setAdapter(stepAdapter)
        // With swiping off, pages change only through setCurrentItem calls.
        stepPager.setUserInputEnabled(false)
    }

    private fun openPayCardActivity() {
        // CLEAR_TOP returns to a card activity already in the task, closing the activities above
        // it, this one included.
        startActivity(Intent(this, BririMexCardActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION))
    }

    /**
     * Validates the fields for step number stepElement and either requests the next form or just
     * hides the loading dialog.
     */
    private fun submitStep(stepElement: Int, formPayload: FormPayload) {
        var shouldContinue = true
        if (formHelper.getFormContainerMemory() != null && serviceKey.isNotEmpty()) {
            val formElements = formHelper.getFormContainerMemory()[stepElement.toString() + serviceKey]
            if (!formElements.isNullOrEmpty()) {
                val data = LinkedHashMap<String, String>()
                for (element in formElements) {
                    // Fields not marked for validation are neither checked nor sent.
                    if (element == null || !element.isForValidation) continue
                    // Once any field fails, shouldContinue stays false, so no later value is
                    // collected and only the first failing field takes focus.
                    val firstFailure = shouldContinue && !element.isValid
                    shouldContinue = shouldContinue && element.isValid
                    if (!shouldContinue) {
                        if (firstFailure) {
                            element.view.clearFocus()
                            element.view.post(StepFieldFocusRunnable(element))
                        }
                        continue
                    }
                    // LinkedHashMap keeps the values in the order the builder listed the fields.
                    data[element.key] = element.value
                }
                // With three fields where the second is invalid, data holds only the first value,
                // but shouldContinue is false, so nothing is stored and no request is sent.
                if (shouldContinue) {
                    formPayload.setPayload(data)
                    storeStepPayload(stepElement - 1, formPayload)
                }
            }
        }
        // A failed validation or no network ends here with the user still on the same step.
        if (shouldContinue && isNetworkAvailable()) {
            fetchForm()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Appends the JSON of the step's first field as a new form segment and refreshes payloadJson,
     * so the next request carries every segment so far; a missing or empty step leaves the payload
     * untouched.
     */
    private fun storeStepPayload(stepIndex: Int, formPayload: FormPayload) {
        if (!stepElements.isNullOrEmpty() && stepElements[stepIndex] != null && stepElements[stepIndex]!!.isNotEmpty()) {
            val jsonString = stepElements[stepIndex]!![0].json
            formPayload.getFormSegments().add(gson.fromJson(jsonString, JsonElement::class.java))
            payloadJson = gson.toJson(formPayload)
            this.formPayload = formPayload
        }
    }

    /**
     * Each call observes a new LiveData from the view model, with this activity as lifecycle
     * owner.
     */
    private fun fetchForm() {
        if (isNetworkAvailable()) {
            showLoading(false)
            viewModel.requestForm(buildFormRequestJson()).observe(this, Observer { resource ->
                when (resource.status) {
                    ResourceStatus.LOADING -> Logger.debug("FORM SERVICE", "PAYLOAD: $payloadJson")
                    ResourceStatus.SUCCESS -> resource.data?.let { handleFormResponse(it) }
                    ResourceStatus.ERROR -> {
                        resource.message?.let {
                            try {
                                val errorResponseModel = gson.fromJson(resource.message, GaltetiaOneErrorResponse::class.java)
                                // Session expiry is checked before the HTTP 401 retry; both get
                                // formCallback, whose success runs fetchForm again.
                                if (errorResponseModel.code == "HARD_SESSION_EXPIRED") {
                                    SessionController.expireSession(formCallback)
                                } else if (resource.code != null && resource.code == 401) {
                                    SessionController.retrySession(
                                        getTrackingCategory(),
                                        formCallback
                                    )
                                } else if (errorResponseModel.code == "UNKNOWN_SERVICE") {
                                    finish()
                                } else if (!applyFieldErrors(errorResponseModel)) {
                                    AlertHelper.show(this@CardsApplicationDetailsActivity, errorResponseModel.response, isNetworkAvailable())
                                }
                            } catch (e: Exception) {
                                AlertHelper.show(applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable())
                            }
                        }
                        // Runs for every error, including one without a message.
                        hideLoadingDialog()
                    }
                    else -> {}
                }
            })
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Sends applicationId with the collected payload and routes by the returned status.
     */
    private fun fetchUserStatus() {
        val stateRequest = CardApplicationFormRequest(applicationId, formPayload)
        val formPayloadDate = gson.toJson(stateRequest)
        viewModel.requestUserStatus(formPayloadDate).observe(this, Observer { resource ->
            when(resource.status) {
                ResourceStatus.LOADING -> {

                }
                ResourceStatus.SUCCESS -> {
                    val status = resource.data
                    if (status != null && !status.status.isNullOrEmpty()) {
                        // Upper-cased with Locale.ENGLISH so that, for example, "first_topup"
                        // matches FIRST_TOPUP whatever the device locale.
                        val cardStatus = status.status!!.uppercase(Locale.ENGLISH)
                        when (cardStatus) {
                            CardEnums.CardStatus.DELIVERY_ADDRESS.name -> startActivity(Intent(this, CardsConfirmAddressActivity::class.java).putExtra("applicationId", applicationId)).also { finish() }
                            CardEnums.CardStatus.FIRST_TOPUP.name -> startActivity(Intent(this, BririMexCardFirstTopUpActivity::class.java).putExtra("formPayload", CardFormDefaults.getDefaultJson()).putExtra("applicationId", applicationId)).also { finish() }
                        }
                    }
                    // Any other status leaves the user on this screen with the loader hidden.
                    hideLoadingDialog()
                }
                ResourceStatus.ERROR -> {
                    resource.message?.let {
                        try {
                            val errorResponseModel = gson.fromJson(resource.message, GaltetiaOneErrorResponse::class.java)
                            // Unlike fetchForm, UNKNOWN_SERVICE is checked first here, and session
                            // handling gets statusCallback, so a renewed session repeats the
                            // status request.
                            if (errorResponseModel.code == "UNKNOWN_SERVICE") {
                                finish()
                            } else if (errorResponseModel.code == "HARD_SESSION_EXPIRED") {
                                SessionController.expireSession(statusCallback)
                            } else if (resource.code != null && resource.code == 401) {
                                SessionController.retrySession(
                                    getTrackingCategory(),
                                    statusCallback
                                )
                            } else if (!applyFieldErrors(errorResponseModel)) {
                                AlertHelper.show(this, errorResponseModel.response, isNetworkAvailable())
                            }

                        } catch (e: Exception) {
                            AlertHelper.show(applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable())
                        }
                    }
                    hideLoadingDialog()
                }
                else -> {}
            }
        })
    }

    /**
     * Matches each field key of the current step, lower-cased with Locale.ROOT, against errorsMap.
     * Every match shows its message and only the first gets focus. Returns false before any step
     * exists, when the current slot is null, or when no key matches.
     */
    private fun applyFieldErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
        var hasErrors = false
        if (this.stepElements.isNotEmpty()) {
            val stepElements = stepElements[currentStep - 1] ?: return false
            var requestFocus = true
            for (element in stepElements) {
                if (errorResponseModel.errorsMap.containsKey(element.key.lowercase(Locale.ROOT))) {
                    val errorMessage = errorResponseModel.errorsMap[element.key.lowercase(Locale.ROOT)]
                    if (requestFocus) {
                        element.view.clearFocus()
                        // Focus is cleared, then requested once from the view's message queue and
                        // once right away.
                        element.view.post(ErrorFieldFocusRunnable(element))
                        element.view.requestFocus()
                    }
                    element.showError(errorMessage)
                    hasErrors = true
                    requestFocus = false
                }
            }
        } else {
            return false
        }
        return hasErrors
    }

    /**
     * Parses a form response and either ends the flow with the status check or renders the
     * returned step.
     */
    private fun handleFormResponse(response: GaltetiaResponse) {
        val gsonJson: String? = JsonParser.toJson(response.response)
        if (!gsonJson.isNullOrEmpty()) {
            // If the JSON is null or empty, the formContainer from the previous response is used
            // below.
            formContainer = responseGson.getAdapter(FormContainer::class.java).fromJson(gsonJson)
            formContainer.setJsonForStepRequest(gsonJson)
            formContainer.isMcd = false
        }
        if (formContainer.isValid) {
            val form = formContainer.formElement
            // currentStep and stepCount still hold the submitted step's values here, so a
            // template-less form after step 4 of 4 goes to the status check; on first load both
            // are 1, so a template-less first form does too.
            if (!form.isNullOrEmpty() && (form[0] as FormContainer.Form).getTemplate() == null && currentStep == stepCount) {
                fetchUserStatus()
            } else {
                formHelper = FormBuilder.Builder()
                    .loadingAnimation(findViewById<LottieAnimationView>(R.id.animation_view))
                    .container(formContainer)
                    .activity(this)
                    .serviceType(getTrackingLabel())
                    .containerView(findViewById<LinearLayout>(R.id.card_form_group))
                    .scrollView(findViewById<ScrollView>(R.id.card_form_item_scroll))
                    .dynamicUrl(DynamicUrl())
                    .build()
                formHelper.onContainerLoaded(formContainer)
                hideLoadingDialog()
                serviceKey = formContainer.serviceKey
                stepCount = formContainer.stepCount.toInt()
                currentStep = formContainer.step.toInt()
                // Example: step "3" gives currentStep 3 and pager index 2.
                currentStepIndex = currentStep - 1

                // When the server resumes at step 3 of 4, slots 0 and 1 are filled here, with
                // titles from the saved segments and fields from memory keys "1"+serviceKey and
                // "2"+serviceKey; slot 3 stays null until reached.
                if (firstLoad) {
                    initialStep = currentStep
                    stepElements = arrayOfNulls(stepCount)
                    stepTitles = arrayOfNulls(stepCount)
                    // Expects formPayload to already hold one segment per completed step; segment
                    // i is parsed only to read its title.
                    for (i in 0 until currentStepIndex) {
                        val template = responseGson.getAdapter(FormContainer::class.java).fromJson(
                            JsonParser.toJson(formPayload.getFormSegments()[i]) ?: "")
                        // A failed lookup leaves the slot null, and the title is still set.
                        try {
                            stepElements[i] = formHelper.getFormContainerMemory()[(i + 1).toString() + serviceKey]
                        } catch (e: Exception) {
                            // IGNORE
                        }
                        stepTitles[i] = template.title
                    }
                }

                // Lookup errors are swallowed and leave the slot as it was.
                try {
                    stepElements[currentStepIndex] = formHelper.getFormContainerMemory()[(currentStepIndex + 1).toString() + serviceKey]
                } catch (e: Exception) {
                    // IGNORE
                }
                stepTitles[currentStepIndex] = formContainer.title
                continueButton.visibility = View.VISIBLE
                // The first load gives the whole arrays to a new adapter; later loads replace only
                // the current page.
                if (firstLoad) {
                    setupStepPager()
                    firstLoad = false
                    stepAdapter.setStepForms(stepElements)
                    stepAdapter.setStepTitles(stepTitles)
                } else {
                    stepAdapter.updateStep(stepElements[currentStepIndex], stepTitles[currentStepIndex], currentStepIndex)
                }
                // With swiping disabled, this call is how the pager moves to the new step.
                stepPager.setCurrentItem(currentStepIndex, true)
            }
        } else {
            // An invalid container shows the error view over the form's root layout.
            showErrorView(findViewById<ConstraintLayout>(R.id.card_activation_details_form_parent))
        }
    }

    private fun buildFormRequestJson(): String {
        // With the default payload the body is built by hand and carries the default JSON under
        // "form"; otherwise applicationId and the collected payload are serialized with Gson.
        return if (payloadJson == CardFormDefaults.getDefaultJson()) {
            "{ \"application_id\" : \"$applicationId\", \"form\" : ${CardFormDefaults.getDefaultJson()} }"
        } else {
            gson.toJson(CardApplicationFormRequest(applicationId, formPayload))
        }
    }

    /**
     * On a renewed session the status request runs again; on failure a generic alert shows.
     * runOnUiThread puts both on the main thread whichever thread the callback arrives on.
     */
    private var statusCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onSuccess(obj: JSONObject?) { runOnUiThread { fetchUserStatus() } }

        override fun onFailure(error: MyGaltetiaError?) {
            runOnUiThread {
                AlertHelper.show(applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable())
            }
        }
    }
    /**
     * Same handling as statusCallback, but a renewed session runs fetchForm again.
     */
    private var formCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onSuccess(obj: JSONObject?) { runOnUiThread { fetchForm() } }
        override fun onFailure(error: MyGaltetiaError?) {
            runOnUiThread {
                AlertHelper.show(applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable())
            }
        }
    }

    /**
     * Posted by submitStep for the first invalid field. It requests focus and calls
     * requestChildFocus on the parent, which a ScrollView parent answers by scrolling the field
     * into view; a detached view has no parent and skips that call.
     */
    internal class StepFieldFocusRunnable(private val element: FormElement) : Runnable {

        override fun run() {
            element.view.requestFocus()
            if (element.view.parent != null) {
                element.view.parent.requestChildFocus(element.view, element.view)
            }
        }
    }

    /**
     * Same focus steps as StepFieldFocusRunnable, posted by applyFieldErrors for the first field
     * the server rejected.
     */
    internal class ErrorFieldFocusRunnable(private val element: FormElement) : Runnable {

        override fun run() {
            element.view.requestFocus()
            if (element.view.parent != null) {
                element.view.parent.requestChildFocus(element.view, element.view)
            }
        }
    }
}
