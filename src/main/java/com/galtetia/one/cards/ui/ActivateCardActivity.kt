/*
 * Runs a multi-step card activation form. On creation it reads the card from the intent, seeds the
 * payload from defaults and submits it. Each successful response describes a step's form: it is
 * built into elements, shown in a pager the user cannot swipe, and handed to the form manager.
 * Continue validates the current step, merges its values into the shared FormPayload, stores the
 * step's JSON segment and submits again. The stepForms, stepTitles and stepKeys arrays are sized
 * from the server's step count on first load and indexed by the one-based step minus one.
 */
package com.galtetia.one.cards.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import app.core.ViewIds
import app.core.DrawableUtils
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.cards.utility.CardErrorHandler
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.DynamicFormManager as FormManager
import com.galtetia.one.ui.forms.FormPayload
import app.core.FormData as TreeView
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.ActivateCardViewModel
import app.core.AlertHelper
import app.core.FormEvent2 as FormEvent
import app.core.FormPagerAdapter
import app.core.JsonParser
import app.core.Logger
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ActivateCardActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Zero-based index of the shown step, kept equal to currentStep - 1 by handleFormResponse;
     * collectStepPayload declares its own local of the same name.
     */
    private var stepIndex = 0
    private var cardId = ""
    private var card: JPCard? = null
    private lateinit var formController: FormManager
    private lateinit var pagerAdapter: FormPagerAdapter
    private lateinit var responseData: LiveData<Resource<GaltetiaResponse>>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewPager: ViewPager2

    private lateinit var currentForm: FormContainer
    private lateinit var continueButton: Button
    /**
     * One-based step number taken from the server response; it selects which stepForms entry is
     * validated and how many stepKeys entries rebuild the payload.
     */
    private var currentStep = 1
    private var totalSteps = 1
    private var firstStep = 1
    /**
     * Serialized copy of currentPayload that activateCard sends as the form object; starts as the
     * default JSON and is rewritten by storeStepPayload.
     */
    private var payloadJson = ""
    private var currentPayload = FormPayload()
    private var gson = Gson()
    /**
     * Parses server forms and stored segments through the custom FormContainer adapter, while
     * plain gson handles the payload and error bodies.
     */
    private val formGson = GsonBuilder()
        .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
        .create()
    /**
     * Empty until the first valid response, then sized to totalSteps; each entry lists the keys of
     * that step's form that were present in the payload used to build it.
     */
    private var stepKeys: Array<List<String>?> = arrayOfNulls(0)
    private var stepTitles: Array<String?> = arrayOfNulls(0)
    /**
     * Lazy, so the factory is read on first use, which comes after AndroidInjection.inject in
     * onCreate.
     */
    private val viewModel: ActivateCardViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ActivateCardViewModel::class.java)
    }
    private val analyticsName = "activate_card"
    private val screenName = analyticsName
    /**
     * Stays true until the first valid form response has sized the arrays and created the pager.
     */
    private var isFirstLoad = true
    private var stepForms: Array<ArrayList<TreeView>?> = arrayOfNulls(0)

    /**
     * Called once, after the first response has filled the arrays; later steps reach the adapter
     * through updateStep instead.
     */
    private fun setupViewPager() {
        viewPager = findViewById(R.id.card_activation_view_pager)
        pagerAdapter = FormPagerAdapter()
        pagerAdapter.setStepForms(stepForms)
        pagerAdapter.setStepTitles(stepTitles)
        viewPager.adapter = pagerAdapter

        // Disable user swipe
        viewPager.isUserInputEnabled = false

    }

    /**
     * Takes a one-based step. From onCreate it is called with 0 while stepForms is still empty, so
     * validation is skipped and the default payload is submitted as is.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth")
    private fun collectStepPayload(step: Int, formPayload: FormPayload) {
        val stepIndex = step - 1
        var isValid = true
        val stepPayload = LinkedHashMap<String, String?>()

        if (stepForms.isNotEmpty()) {
            // Each active element is checked. Invalid ones get focus posted after clearFocus;
            // valid ones write their value into the payload map. One invalid element blocks the
            // submit, but later valid values are still written.
            stepForms[stepIndex]?.let { elements ->
                elements.forEach {
                    if (it.isActive) {
                        isValid = isValid && it.isValid

                        if (!it.isValid) {
                            it.view.clearFocus()
                            it.view.post(FormFocusRunnable(it))
                        } else {
                            formPayload.getpayload()[it.key] = it.getValue()
                        }
                    }
                }

                // Rebuilds the payload for steps 0 to currentStep - 1. A step with no keys copies
                // every submitted entry; other steps copy only their keys, with null for a missing
                // one. Example: currentStep 2, stepKeys[0] = [a], stepKeys[1] empty, submitted
                // {a:1, b:2}; the result is {a:1, b:2}.
                if (isValid) {
                    val submittedPayload = formPayload.getpayload()

                    for (s in 0 until currentStep) {
                        val keyList = stepKeys[s]

                        if (keyList == null || keyList.isEmpty()) {
                            for ((key, value) in submittedPayload) {
                                stepPayload[key] = value
                            }
                            continue
                        }

                        for (key in keyList!!) {
                            stepPayload[key] = submittedPayload[key]
                        }
                    }

                    // The rebuilt map replaces the old one before the step's segment is stored.
                    formPayload.setPayload(stepPayload)

                    storeStepPayload(stepIndex, formPayload)
                }
            }
        }

        // Submits only a fully valid step with network; otherwise it only hides the loading
        // dialog.
        if (isValid && isNetworkAvailable()) {
            activateCard()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Looks up each element of the current step by its lowercased key in the server's errorsMap.
     * Every match shows its message, and only the first match takes focus. Returns whether
     * anything matched, so the caller knows whether to fall back to an alert.
     */
    private fun showFieldErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
        var hasFormError = false
        var focus = true

        if (stepForms.isNotEmpty()) {
            stepForms[currentStep - 1]?.forEach {
                if (errorResponseModel.errorsMap.containsKey(it.key.lowercase(Locale.getDefault()))) {
                    val uiErrorMessage = errorResponseModel.errorsMap[it.key.lowercase(Locale.getDefault())]

                    if (focus) {
                        it.view.clearFocus()
                        it.view.post(ErrorFocusRunnable(it))
                        it.view.requestFocus()
                        focus = false
                    }

                    it.showError(uiErrorMessage)
                    hasFormError = true
                }
            }
        }

        return hasFormError
    }

    /**
     * Builds one element for each form entry that has a key; entries with a null key are skipped.
     * Every element gets the same JSON: the stored segment when one is given, otherwise the
     * container's own request JSON. Also writes stepKeys[current].
     */
    private fun buildStepElements(
        current: Int,
        formContainer: FormContainer,
        payloadList: LinkedHashMap<String, String>,
        storedJsonForStep: String
    ): ArrayList<TreeView> {
        val list = ArrayList<TreeView>()
        val keyList = ArrayList<String>()

        formContainer.formElement.forEach { form ->
            form.key?.let { key ->
                if (payloadList.containsKey(key)) {
                    keyList.add(key)
                }

                val json: String = if (storedJsonForStep.isEmpty()) {
                    formContainer.jsonForStepRequest
                } else {
                    storedJsonForStep
                }

                val builder = TreeView.Builder().key(key).jsonForStepRequest(json).options(form.options).mcd(
                    formContainer.isMcd()
                ).forValidation(form.isForValidation).label(form.lable).formManager(formController)
                    .editable(form.editable).validators(form.validators).integrityKey(
                        formContainer.integrityKey
                    ).serviceKey(formContainer.serviceKey).step(formContainer.step.toInt())
                    .stepCount(formContainer.stepCount.toInt()).targets(form.targets).template(form.template)

                if (!form.title.isNullOrEmpty()) {
                    builder.title(form.title)
                }

                list.add(builder.build(false))
            }
        }

        // Empty for the current step, because its caller passes an empty map; collectStepPayload
        // treats that as taking every submitted entry.
        val finalKeyList = Collections.unmodifiableList(keyList)
        stepKeys[current] = finalKeyList

        return list
    }

    /**
     * Parses the server's form, then either closes, rebuilds state for a first load, or replaces
     * the current page.
     */
    private fun handleFormResponse(response: GaltetiaResponse) {
        var json = JsonParser.stringify(response.response)

        // With an empty response currentForm keeps its earlier value, or stays uninitialized,
        // which the next check catches.
        if (json != null && json.isNotEmpty()) {
            currentForm = formGson.getAdapter(FormContainer::class.java).fromJson(json)
            // Keeps the raw JSON so elements built from it carry it, and storeStepPayload can
            // later read it back as the step's segment.
            currentForm.setJsonForStepRequest(json)
            currentForm.isMcd = false
        }

        if (::currentForm.isInitialized && currentForm.isValid) {
            val formElements = currentForm.formElement

            // Compares against the step state from before this response. When already on the last
            // step, a first element without a template ends the activity with result 200.
            if (!formElements.isNullOrEmpty() && formElements[0].template == null && currentStep == totalSteps) {
                setResult(200)
                finish()

                return
            }

            totalSteps = currentForm.stepCount.toInt()
            currentStep = currentForm.step.toInt()
            stepIndex = currentStep - 1

            // The last step relabels the button to the activate text.
            if (currentStep == totalSteps) {
                continueButton.text = Dictionary.translate(R.string.cards_activate_card_button)
            }

            // First load: with step 3 of 4, stepIndex is 2, and steps 0 and 1 are rebuilt from
            // currentPayload.formSegments[0] and [1] using the stored payload.
            if (isFirstLoad) {
                firstStep = currentStep
                stepForms = arrayOfNulls(totalSteps)
                stepTitles = arrayOfNulls(totalSteps)
                stepKeys = arrayOfNulls(totalSteps)

                for (step in 0 until stepIndex) {
                    val containerAdapter = formGson.getAdapter(FormContainer::class.java)

                    json = JsonParser.stringify(currentPayload.formSegments[step])

                    // A null segment becomes an empty string, so buildStepElements falls back to
                    // the container's own request JSON.
                    if (json == null) {
                        json = ""
                    }
                    var container = containerAdapter.fromJson(json)
                    stepForms[step] = buildStepElements(step, container, currentPayload.getpayload(), json!!)
                    stepTitles[step] = container.title
                }
            }

            // The current step is built with an empty payload map, so its stepKeys entry is empty.
            stepForms[stepIndex] = buildStepElements(stepIndex, currentForm, LinkedHashMap(), "")
            stepTitles[stepIndex] = currentForm.title
            continueButton.visibility = View.VISIBLE

            // The pager is created once; later responses replace only one page and set result 200.
            if (isFirstLoad) {
                setupViewPager()
                isFirstLoad = false
            } else {
                pagerAdapter.updateStep(stepForms[stepIndex], stepTitles[stepIndex], stepIndex)
                setResult(200)
            }

            viewPager.setCurrentItem(stepIndex, true)

            // The form manager receives only the current step's elements and its one-based number.
            formController.updateForm(
                stepForms[stepIndex]
                    ?.toList(), currentStep
            )
        } else {
            showErrorView(findViewById<ConstraintLayout>(ViewIds.cards_main_activity_layout))
        }
    }

    /**
     * Takes a zero-based step. Does nothing when that step has no elements.
     */
    private fun storeStepPayload(step: Int, form: FormPayload) {
        if (stepForms.isNotEmpty() && stepForms.get(step) != null) {
            stepForms.get(step)?.let {
                if (it.isNotEmpty()) {
                    // Every element of a step is built with the same JSON, so the first one stands
                    // for the step. Each call stores the step's segment at the step's index, and
                    // payloadJson is reserialized from the whole form.
                    val json = it[0].getJson()
                    val segment = gson.fromJson(json, JsonElement::class.java)
                    // Replaces the segment when the list already reaches this index, otherwise
                    // appends it.
                    if (step < form.formSegments.size) {
                        form.formSegments[step] = segment
                    } else {
                        form.formSegments.add(segment)
                    }
                    payloadJson = gson.toJson(form)
                    currentPayload = form
                }
            }
        }
    }

    /**
     * With no card id the activity closes. The body embeds cardId without quotes and payloadJson
     * as the form object, and each call observes a new LiveData.
     */
    private fun activateCard() {
        if (cardId.isNotEmpty()) {
            if (isNetworkAvailable()) {
                showLoading(false)
                responseData = viewModel.submitActivation("{\"card_id\": $cardId, \"form\":$payloadJson}")
                responseData.observe(this, Observer { r ->
                    when (r.status) {
                        // On success the response is handed to handleFormResponse, which may
                        // finish the activity or advance the step.
                        ResourceStatus.SUCCESS -> {
                            r.data?.let { handleFormResponse(it) }
                            hideLoadingDialog()
                        }

                        // The error message is parsed as an error response. UNKNOWN_SERVICE closes
                        // the activity. Otherwise CardErrorHandler gets authCallback, whose
                        // success re-runs activateCard. If it is not handled and no field matched,
                        // an alert shows. A parse failure shows the generic alert.
                        ResourceStatus.ERROR -> {
                            r.message?.let {
                                try {
                                    var errorResponseModel = gson.fromJson(it, GaltetiaOneErrorResponse::class.java)


                                    if (errorResponseModel.code == "UNKNOWN_SERVICE") {
                                        finish()
                                    } else {
                                        val handled = CardErrorHandler.handle(
                                            authCallback, errorResponseModel.code, r.code, analyticsName
                                        )

                                        if (!handled && !showFieldErrors(errorResponseModel)) {
                                            AlertHelper.showAlert(this@ActivateCardActivity, errorResponseModel.response, isNetworkAvailable())
                                        }
                                    }
                                } catch (ex: Exception) {
                                    AlertHelper.showAlert(
                                        applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable()
                                    )
                                }
                            }

                            hideLoadingDialog()
                        }

                        else -> Logger.debug("FORM SERVICE", "PAYLOAD: $payloadJson")
                    }
                })
            } else {
                hideLoadingDialog()
            }
        } else {
            hideLoadingDialog()
            finish()
        }
    }

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_main_activity_layout)
    }

    override fun getTrackingLabel(): String {
        return analyticsName
    }

    override fun getTrackingCategory(): String {
        return screenName
    }

    override fun getActivityName(): String {
        return ActivateCardActivity::class.java.simpleName
    }

    /**
     * Only the toolbar back button is handled; dataHelper is assigned in onCreate before clicks
     * can arrive.
     */
    override fun onClick(v: View?) {
        if (v!!.id == dataHelper!!.backButton.id) {
            onBackPressed()
        }
    }

    /**
     * Injection comes before super so the view model factory exists. The default payload and
     * formController are set up before the first submit, whose response goes through
     * handleFormResponse. LiveData holds delivery until the activity is started, so continueButton
     * is assigned before that handler runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setupWindow()

        card = intent?.getParcelableExtra("card")

        payloadJson = CardFormDefaults.defaultJson()

        currentPayload = gson.fromJson(CardFormDefaults.defaultJson(), FormPayload::class.java)

        setContentView(R.layout.activity_cards_activation)

        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.backButton.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.icon_close, R.color.black100, true))
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_activate_card_title)
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(this, R.color.text))

        formController = FormManager.Builder().activity(this).build()

        // Without a card in the intent the activity closes.
        card?.let {
            cardId = card?.cardId ?: ""
            collectStepPayload(0, currentPayload)

            continueButton = findViewById(R.id.continue_button_request)

            // SET_PIN and CONFIRMATION show the activate label from the start; other types keep
            // the continue label until handleFormResponse reaches the last step.
            when (card?.type) {
                "SET_PIN", "CONFIRMATION" ->
                    continueButton.text = Dictionary.translate(R.string.cards_activate_card_button)

                else -> continueButton.text = Dictionary.translate(R.string.cards_activate_card_continue_button)
            }

            continueButton.setOnClickListener {
                // Posts an event on the default EventBus before collecting the current step.
                EventBus.getDefault().post(FormEvent(346079))
                collectStepPayload(currentStep, currentPayload)
            }
        } ?: run {
            finish()
        }
    }

    /**
     * The callback may arrive off the main thread, so both branches switch to the UI thread before
     * touching views or restarting the request.
     */
    private val authCallback = object : AuthorizationCallBack {
        override fun onSuccess(jsonObject: JSONObject?) {
            runOnUiThread {
                activateCard()
            }
        }

        override fun onFailure(authenticationException: MyGaltetiaError?) {
            runOnUiThread {
                AlertHelper.showAlert(
                    applicationContext, Dictionary.translate(R.string.message_error_generic), isNetworkAvailable()
                )
            }
        }
    }

    /**
     * Only logs focus changes.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Logger.debug("View Focus", "View Focus: ${v?.tag} is $hasFocus")
    }

    /**
     * Posted after clearFocus so the focus request runs on a later pass. It also asks the parent
     * to handle the child's focus request, for an invalid field.
     */
    internal class FormFocusRunnable(private val element: TreeView) : Runnable {
        override fun run() {
            element.view.requestFocus()
            if (element.view.parent != null) {
                element.view.parent.requestChildFocus(element.view, element.view)
            }
        }
    }

    /**
     * Same steps as FormFocusRunnable, used for fields named in a server error response.
     */
    internal class ErrorFocusRunnable(private val element: TreeView) : Runnable {
        override fun run() {
            element.view.requestFocus()
            if (element.view.parent != null) {
                element.view.parent.requestChildFocus(element.view, element.view)
            }
        }
    }
}
