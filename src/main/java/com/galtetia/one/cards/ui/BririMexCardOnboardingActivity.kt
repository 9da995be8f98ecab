/*
 * Runs a card application form whose steps come from a server: each submission posts the collected
 * FormPayload, and the reply describes the next step to show. onCreate parses the starting payload
 * and sends it at once. submitPayload observes the view model and hands a successful reply to
 * parseFormResponse, which builds the step's form elements, puts them on the ViewPager2 and syncs
 * the step indicator and FormManager. The continue button runs submitStep, which validates the
 * visible step, copies its values into the payload and stores that step's form JSON in
 * formSegments before submitting again. Back navigation removes a stored segment, trims the
 * payload and moves the pager back, and the last step hands off to a KYC activity.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.BuildConfig
import com.galtetia.one.android.R
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.components.CardsStepView
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.FormData as FormElement
import app.core.DynamicFormManager as FormManager
import com.galtetia.one.ui.forms.FormPayload
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AlertHelper
import app.core.FormEvent2 as FormEvent
import app.core.FormPagerAdapter
import app.core.FormViewModel
import app.core.JsonParser
import app.core.Logger
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BririMexCardOnboardingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Zero-based position of the shown step in the pager and in the per-step arrays; kept equal to
     * stepNumber - 1.
     */
    private var stepIndex = 0
    private lateinit var pagerAdapter: FormPagerAdapter
    private lateinit var stepController: FormManager

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewPager: ViewPager2
    private lateinit var currentFormContainer: FormContainer
    private lateinit var continueButton: Button
    /**
     * One-based number of the current step as reported by the server; submitStep receives it and
     * reads stepFormElements at stepNumber - 1.
     */
    private var stepNumber = 1
    private var stepCount = 1
    private var initialStep = 1
    /**
     * Holds the field values and formSegments, the stored step form JSON with one entry per
     * submitted step at that step's index; it is the body sent by submitPayload.
     */
    private var formPayload = FormPayload()
    private var gson: Gson = Gson()
    /**
     * Used only to parse FormContainer with the custom type adapter, while gson handles the
     * payload, segments and error bodies.
     */
    private val formGson: Gson = GsonBuilder()
        .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
        .create()
    /**
     * Per step, the keys whose values were found in the supplied payload when that step was built;
     * submitStep uses it to choose which old entries to carry forward. Sized to stepCount on the
     * first load.
     */
    private var fieldNamesPerStep: Array<List<String>?> = arrayOfNulls(0)
    private var stepTitles: Array<String?> = arrayOfNulls(0)
    /**
     * Lazy so that the factory, injected at the start of onCreate, is set before the first access.
     */
    private val viewModel: FormViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(FormViewModel::class.java) }
    private val screenName = "cards_application"
    private val analyticsName = "cards_application"
    private var isFirstLoad = true
    /**
     * Built form elements per step, indexed by stepIndex; empty until the first server reply
     * allocates stepCount slots, and slots for steps not yet reached stay null.
     */
    private var stepFormElements: Array<ArrayList<FormElement>?> = arrayOfNulls(0)

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_main_application_layout)
    }

    override fun getTrackingCategory(): String {
        return screenName
    }

    override fun getTrackingLabel(): String {
        return analyticsName
    }

    override fun getActivityName(): String {
        return BririMexCardOnboardingActivity::class.java.simpleName
    }

    /**
     * Back moves one step back instead of leaving, and finishes the activity only from the first
     * step.
     */
    override fun onBackPressed() {
        goToPreviousStep()
    }

    /**
     * Example: on stepIndex 2, stepIndex becomes 1 and stepNumber 2, and the segment at index 1
     * for the step being returned to is dropped, so resubmitting that step inserts it again
     * without a duplicate.
     */
    private fun goToPreviousStep() {
        if (stepIndex == 0) {
            finish()
        } else {
            stepIndex -= 1
            stepNumber -= 1
            formPayload.formSegments.removeAt(stepIndex)
            // Must run after stepIndex is decremented, so the payload is trimmed to the fields of
            // the step now shown.
            filterPayload()
            viewPager.setCurrentItem(stepIndex, true)
            findViewById<CardsStepView>(ViewIds.card_application_step_view)
                .go(stepIndex, true)
            // Keeps FormManager's last step in line with the one-based stepNumber.
            stepController.setLastStep(stepNumber)
        }
    }

    /**
     * Shown only outside release builds; the dialog can't be cancelled, so one of the two KYC
     * activities is started and this activity finishes.
     */
    private fun showKycDialog() {
        AlertDialog.Builder(this)
            .setTitle("KYC Method")
            .setMessage("For testing purpose, please choose the type of kyc accordingly")
            .setCancelable(false)
            .setPositiveButton("Egyptian KYC") { dialog, _ ->
                dialog.dismiss()
                startActivity(Intent(this, CardsChooseKycOriginActivity::class.java))
                finish()
            }
            .setNegativeButton("International KYC") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(this, GaltetiaCardKycActivity::class.java)
                intent.putExtra("status", CardEnums.CardStatus.KYC_DETAILS.name)
                startActivity(intent)
                finish()
            }
            .show()
    }

    /**
     * Rebuilds the payload to hold only the entries whose keys belong to the elements in
     * stepFormElements[stepIndex], in element order. Example: payload {a, b, c} with step keys [c,
     * a] becomes {c, a}. If that slot is null the payload ends up empty.
     */
    private fun filterPayload() {
        val map = LinkedHashMap<String, String>()
        val formPayloadKeys = formPayload.getpayload()

        stepFormElements[stepIndex]?.forEach { fe ->
            formPayloadKeys.entries.forEach { map1 ->
                if (fe.key == map1.key) {
                    map[map1.key] = map1.value
                    // The labelled return leaves only this lambda call, so it acts like continue
                    // and the remaining entries are still scanned.
                    return@forEach
                }
            }
        }
      formPayload.setPayload(map)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            dataHelper!!.backButton().id -> onBackPressed()
        }
    }

    /**
     * Shows the step indicator sized to stepCount with the platform's short animation time, or
     * hides it when there are no steps.
     */
    private fun updateStepView() {
        if (stepCount > 0) {
            findViewById<CardsStepView>(ViewIds.card_application_step_view).visibility =
                View.VISIBLE

            findViewById<CardsStepView>(ViewIds.card_application_step_view)
                .state
                .stepsNumber(stepCount)
                .animationDuration(
                    resources.getInteger(android.R.integer.config_shortAnimTime),
                )
                .commit()
        } else {
            findViewById<CardsStepView>(ViewIds.card_application_step_view).visibility =
                View.GONE
        }
    }

    /**
     * Swiping is disabled, so steps change only through the continue button, back navigation and
     * parseFormResponse.
     */
    private fun setupViewPager() {
        viewPager = findViewById(R.id.card_application_view_pager)

        updateStepView()

        pagerAdapter = FormPagerAdapter()
        pagerAdapter.setStepForms(stepFormElements)

        viewPager.adapter = pagerAdapter
        viewPager.isUserInputEnabled = false
    }

    /**
     * step is one-based. The call from onCreate passes 0 while stepFormElements is still empty, so
     * validation is skipped and the starting payload goes out unchanged.
     */
    private fun submitStep(step: Int, formPayload: FormPayload) {
        var isValid = true
        val payLoad = LinkedHashMap<String, String?>()
        if (stepFormElements.isNotEmpty()) {
            val stepElements = stepFormElements[step - 1]
            if (stepElements != null) {
                stepElements.forEach {
                    if (it.isActive()) {
                        // Once one element fails, validate() is not called on later elements
                        // because of the short-circuit. Their values are not copied, and only the
                        // first failing element gets a focus request posted.
                        val wasValid = isValid
                        isValid = if (!isValid || !it.validate()) {
                            false
                        } else {
                            formPayload.getpayload()[it.key] = it.value()
                            true
                        }

                        if (wasValid && !isValid) {
                            it.view.clearFocus()
                            it.view.post(ElementFocusRunnable(it))
                        }
                    }
                }

                if (isValid) {
                    // Tells the parent of the step's first element that the element wants focus,
                    // once every active field has passed.
                    stepElements[0].view?.parent?.requestChildFocus(stepElements[0].view, stepElements[0].view)

                    // keep existing payload from preceding steps
                    val oldPayLoad = formPayload.getpayload()
                    (0 until stepNumber).forEach {
                        // For each step up to the current one, copies that step's listed keys from
                        // the payload; a step with no listed keys, such as a freshly built step,
                        // copies every entry instead. Example: lists [[a], []] with stepNumber 2
                        // copy a, then all entries, so nothing set on the current step is lost. A
                        // listed key absent from the payload is copied as null.
                        val oldStepNode = fieldNamesPerStep[it]
                        if (oldStepNode.isNullOrEmpty()) {
                            oldPayLoad.entries.forEach { entrySet ->
                                payLoad[entrySet.key] = entrySet.value
                            }
                        }
                        oldStepNode?.forEach { stepNode ->
                            payLoad[stepNode] = oldPayLoad[stepNode]
                        }
                    }

                    formPayload.setPayload(payLoad)
                    // Stores this step's form JSON in formSegments at index step - 1.
                    storeStepPayload(step - 1, formPayload)
                }
            }
        }

        // An invalid step or no network stops here and only hides the loader that the caller
        // showed.
        if (isValid && BaseActivity.isNetworkAvailable()) {
            submitPayload()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Marks every element of the current step whose lowercased key appears in the error map, but
     * posts focus only to the first one. Returns true when at least one field matched, so the
     * caller shows a general message only when none did.
     */
    private fun applyFieldErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
        var shouldFocus = true
        var hasErrors = false
        if (stepFormElements.isNotEmpty()) {
            stepFormElements[stepNumber - 1]?.forEach {
                val key = it.key
                if (errorResponseModel.errorsMap.containsKey(key.lowercase(Locale.getDefault()))) {
                    val errorMessage = errorResponseModel.errorsMap[it.key.lowercase(Locale.getDefault())] as String?
                    if (shouldFocus) {
                        it.view.clearFocus()
                        it.view.post(ErrorFocusRunnable(it))
                        it.view.requestFocus()

                        shouldFocus = false
                        hasErrors = true
                    }
                    it.showError(errorMessage)
                }
            }
        }
        return hasErrors
    }

    /**
     * Release builds go straight to the origin choice; other builds ask which KYC flow to open.
     */
    private fun startKycFlow() {
        if (BuildConfig.BUILD_TYPE != "release") {
            showKycDialog()
        } else {
            startActivity(Intent(this, CardsChooseKycOriginActivity::class.java))
            finish()
        }
    }

    /**
     * Creates one FormElement per server element with a non-null key and prefills each value from
     * payloadList. A non-empty elements string becomes the step JSON of every element; when it is
     * empty, the container's own JSON is used. Records in fieldNamesPerStep[current] the keys
     * found in payloadList, so a step built with an empty map records an empty list.
     */
    private fun buildFormElements(
        current: Int,
        formContainer: FormContainer,
        payloadList: LinkedHashMap<String, String>,
        elements: String
    ): ArrayList<FormElement> {
        val formElements = ArrayList<FormElement>()
        val payColl = ArrayList<String>()
        var value = ""
        formContainer.formElement.forEach {

            it.key?.let { key ->
                value = ""
                // value was reset just above, so a key absent from payloadList gets an empty
                // string and not the previous element's value.
                if (payloadList.containsKey(key)) {
                    value = payloadList.getValue(key)
                    payColl.add(key)
                }

                val currentForm = if (elements.isNotEmpty()) {
                    elements
                } else {
                    formContainer.jsonForStepRequest
                }
                formElements.add(
                    FormElement.Builder()
                        .let { builder1 ->
                            builder1.key(key)
                                .jsonForStepRequest(currentForm)
                                .options(it.options)
                                .mcd(formContainer.isMcd())
                                .forValidation(it.isForValidation)
                                .label(it.lable)
                                .formManager(stepController)
                                .editable(it.editable)
                                .validators(it.validators)
                                .integrityKey(formContainer.integrityKey)
                                .serviceKey(formContainer.serviceKey)
                                .step(formContainer.step.toInt())
                                .stepCount(formContainer.stepCount.toInt())
                                .template(it.template)
                                .targets(it.targets)
                                .value(value)
                                .build(false)
                        }
                )
            }
        }

        fieldNamesPerStep[current] = Collections.unmodifiableList(payColl)
        return formElements
    }

    /**
     * Turns a successful reply into the next step, or into the KYC hand-off when the reply's first
     * element has no template and the current step is the last one.
     */
    private fun parseFormResponse(response: GaltetiaResponse) {
        val formData: String? = JsonParser.toJsonString(response.response)
        if (!formData.isNullOrEmpty()) {
            // Keeps the raw JSON on the container, so every element of this step carries it and
            // storeStepPayload can later store it in formSegments.
            currentFormContainer = formGson.getAdapter(FormContainer::class.java)
                .fromJson(formData)
            currentFormContainer.setJsonForStepRequest(formData)
            currentFormContainer.isMcd = false
        }
        // If formData was empty, the container from the previous reply is checked again.
        if (currentFormContainer.isValid) {
            if (currentFormContainer.formElement != null &&
                currentFormContainer.formElement.isNotEmpty() &&
                currentFormContainer.formElement[0].template == null &&
                stepNumber == stepCount
            ) {
                // Example: with stepCount 4 and stepNumber 4, a reply whose first element has no
                // template ends the form and starts KYC.
                startKycFlow()
            } else {
                // The server sets the position, and stepIndex is derived from it so both counters
                // stay in line.
                stepCount = currentFormContainer.stepCount.toInt()
                stepNumber = currentFormContainer.step.toInt()
                stepIndex = stepNumber - 1

                if (isFirstLoad) {
                    initialStep = stepNumber

                    // The arrays are sized once from the first reply's stepCount and reused for
                    // every later step.
                    stepFormElements = arrayOfNulls(stepCount)
                    stepTitles = arrayOfNulls(stepCount)
                    fieldNamesPerStep = arrayOfNulls(stepCount)
                    // reconstruct the elements of all stored steps
                    for (i in 0 until stepIndex) {
                        // Needed when the form resumes partway. Example: a first reply at step 3
                        // of 5 gives stepIndex 2, so formSegments[0] and [1] are parsed and their
                        // fields are prefilled from the stored payload.
                        val jsonForStep: String =
                            JsonParser.toJsonString(formPayload.formSegments[i]) ?: ""

                        val stepContainer: FormContainer = formGson.getAdapter(FormContainer::class.java).fromJson(jsonForStep)

                        // Passing the segment's JSON makes the rebuilt elements carry it, so
                        // resubmitting that step stores the same segment again.
                        stepFormElements[i] = buildFormElements(
                            i,
                            stepContainer,
                            formPayload.getpayload(),
                            jsonForStep
                        )

                        stepTitles[i] = stepContainer.title
                    }
                }

                // Build next step form elements & assign to stepFormElements collection
                stepFormElements[stepIndex] = buildFormElements(
                    stepIndex,
                    currentFormContainer,
                    LinkedHashMap(),
                    ""
                )

                stepTitles[stepIndex] = currentFormContainer.title

                // The button stays hidden until a step has been built.
                continueButton.visibility = View.VISIBLE

                // The first reply creates the adapter with every slot; later replies refresh only
                // the current step through updateStep.
                if (isFirstLoad) {
                    setupViewPager()
                    isFirstLoad = false
                    pagerAdapter.setStepForms(stepFormElements)
                    pagerAdapter.setStepTitles(stepTitles)
                } else {
                    // refresh the views of the current step
                    pagerAdapter.updateStep(stepFormElements[stepIndex], stepTitles[stepIndex], stepIndex)
                }

                viewPager.setCurrentItem(stepIndex, true)

                findViewById<CardsStepView>(ViewIds.card_application_step_view)
                    .go(stepIndex, true)

                // build stepController from current view pager step elements
                stepController.updateForm(stepFormElements[stepIndex]?.toList(), stepNumber)
            }
        } else {
            showErrorView(findViewById<ConstraintLayout>(ViewIds.cards_main_application_layout))
        }
    }

    /**
     * Inserts at index i rather than replacing, which is why back navigation and failed
     * submissions remove that index first. Example: segments [s1] and i 1 give [s1, s2]; i must
     * not exceed the current size.
     */
    private fun storeStepPayload(i: Int, formPayload: FormPayload) {
        if (stepFormElements.isNotEmpty() && stepFormElements[i] != null) {
            stepFormElements[i].let { elements ->
                if (elements != null && elements.isNotEmpty()) {
                    val step = elements[0].jsonForStepRequest
                    formPayload.formSegments.add(i, gson.fromJson(step, JsonElement::class.java))
                    this.formPayload = formPayload
                }
            }
        }
    }

    /**
     * Sends "{}" until at least one segment is stored, otherwise the whole serialized FormPayload.
     */
    private fun submitPayload() {
        var payload = "{}"
        if (BaseActivity.isNetworkAvailable()) {
            showLoading(false)

            if (formPayload.formSegments.isNotEmpty()) {
                payload = gson.toJson(formPayload)
            }

            val requestPayload = payload
            // LiveData delivers only to a started owner, so the first callback comes after
            // onCreate returns, by which time continueButton has been assigned.
            viewModel.submitForm(payload).observe(this, object : Observer<Resource<GaltetiaResponse>> {

                override fun onChanged(rk: Resource<GaltetiaResponse>) {
                    when (rk.status) {
                        ResourceStatus.SUCCESS -> {
                            val response: GaltetiaResponse? = rk.data

                            response?.let { parseFormResponse(it) }
                            viewModel.formResponse().removeObservers(this@BririMexCardOnboardingActivity)
                            hideLoadingDialog()
                        }
                        ResourceStatus.ERROR -> {

                            viewModel.formResponse().removeObservers(this@BririMexCardOnboardingActivity)
                            rk.error?.let {
                                try {
                                    // Removes the segment that storeStepPayload added for the
                                    // failed step, so the next try inserts it afresh; skipped on
                                    // the first load, when no step has been stored.
                                    if (!isFirstLoad && formPayload.formSegments != null && formPayload.formSegments.isNotEmpty()) {
                                        formPayload.formSegments.removeAt(stepIndex)
                                    }
                                    val errorResponse = gson.fromJson(
                                        it,
                                        GaltetiaOneErrorResponse::class.java
                                    )

                                    // These codes end the activity without showing anything.
                                    if (errorResponse.code == "UNKNOWN_SERVICE" ||
                                        errorResponse.code == "DETAILS_ALREADY_SUBMITTED"
                                    ) {
                                        finish()
                                    } else {
                                        // A hard session expiry is checked first, then an HTTP
                                        // 401, then field errors; both session paths hand
                                        // authCallback over so the step can be resent.
                                        if (errorResponse.code == "HARD_SESSION_EXPIRED") {
                                            SessionController.handleSessionExpired(authCallback)
                                        } else if (rk.code != null && rk.code == 401) {
                                            SessionController.handleUnauthorized(screenName, authCallback)
                                        } else if (!applyFieldErrors(errorResponse)) {
                                            AlertHelper.showMessage(
                                                this@BririMexCardOnboardingActivity,
                                                errorResponse.response,
                                                BaseActivity.isNetworkAvailable()
                                            )
                                        }
                                    }
                                } catch (e: java.lang.Exception) {
                                    // failures while handling the error body are ignored
                                    if (rk.code == 401) SessionController.handleUnauthorized(screenName, authCallback)
                                }
                            }
                            // Every error path ends by hiding the loader.
                            hideLoadingDialog()
                        }
                        else -> Logger.d("FORM SERVICE", "PAYLOAD: $requestPayload")
                    }
                }
            })
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * After the session is restored, onSuccess resubmits the current step with the current
     * payload; onFailure shows a generic translated message. Both post to the UI thread before
     * touching views.
     */
    private var authCallback: AuthorizationCallBack = object : AuthorizationCallBack {

        override fun onFailure(e: MyGaltetiaError?) {
            runOnUiThread {
                AlertHelper.showMessage(
                    applicationContext, Dictionary.translate(R.string.message_error_generic),
                    BaseActivity.isNetworkAvailable()
                )
            }
        }

        override fun onSuccess(jsonObject: JSONObject?) {
            runOnUiThread { submitStep(stepNumber, formPayload) }
        }
    }

    /**
     * Injection must run before super.onCreate and before viewModel is first touched in
     * submitPayload.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setupWindow()

        val bundle = intent?.extras

        var payload = bundle?.getString("formServiceRequest")

        // A missing or empty extra falls back to the default request.
        payload = payload ?: CardFormDefaults.defaultRequest()

        payload = if (payload.isEmpty()) CardFormDefaults.defaultRequest() else payload

        formPayload = gson.fromJson(payload, FormPayload::class.java)

        setContentView(R.layout.activity_cards_application_navigation)

        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.titleView().text = Dictionary.translate(R.string.cards_request_card_personal_info_title)
        dataHelper!!.titleView().setTextColor(ContextCompat.getColor(this, R.color.text))
        // Built before submitStep so that buildFormElements can pass it to each element.
        stepController = FormManager.Builder()
            .activity(this)
            .build()
        showLoading(false)
        // Sends the starting payload; its reply builds and shows the first step.
        submitStep(0, formPayload)

        continueButton = findViewById(R.id.continue_button_request)
        continueButton.text = Dictionary.translate(R.string.cards_request_card_button_label)
        continueButton.setOnClickListener {

            // Notify subscribers about the continue click
            EventBus.getDefault().post(FormEvent(346079))
            // Submits the step on screen; stepNumber is kept current by parseFormResponse and back
            // navigation.
            submitStep(stepNumber, formPayload)
        }
    }

    /**
     * Posted after a server field error: requests focus on the element and tells its parent that
     * this child wants focus.
     */
    private class ErrorFocusRunnable internal constructor(private val element: FormElement) :
        Runnable {
        override fun run() {
            element.view?.requestFocus()
            element.view?.parent?.requestChildFocus(element.view, element.view)
        }
    }

    /**
     * Posted for the first element that fails local validation; does the same as
     * ErrorFocusRunnable, with an extra check that the view has a parent.
     */
    private class ElementFocusRunnable internal constructor(private val element: FormElement) :
        Runnable {
        override fun run() {
            element.view?.requestFocus()
            if (element.view?.parent != null) {
                element.view?.parent?.requestChildFocus(element.view, element.view)
            }
        }
    }
}
