/*
 * Runs a card's change-PIN flow as a multi-step form driven by server responses. onCreate sets up
 * the toolbar and continue button, starts collecting view model state and submits the default
 * payload at once. Each CardState.Form response is parsed into a FormContainer, and its elements
 * are built per step and shown in a ViewPager2 that the user cannot swipe. Continue validates the
 * current step, merges its values into the shared FormPayload, stores the step's segment and
 * resubmits payloadJson. A final response with no template closes the activity with result 200.
 */
package com.galtetia.one.cards.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.cards.utility.CardErrorHandler
import com.galtetia.one.cards.utility.CardFormDefaults
import app.core.DrawableUtils
import app.core.ViewIds
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.FormData as FormElement
import app.core.DynamicFormManager as FormManager
import com.galtetia.one.ui.forms.FormPayload
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import dagger.android.AndroidInjection
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.core.AlertHelper
import app.core.CardState
import app.core.ChangePinViewModel
import app.core.FormEvent2 as FormEvent
import app.core.FormPagerAdapter
import app.core.JsonParser
import app.core.Logger
import app.core.ToolbarController

class ChangePinCardActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Injected by AndroidInjection.inject in onCreate, so nothing may read it before that call.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: FormPagerAdapter
    private lateinit var formContainer: FormContainer
    private lateinit var formAdapter: FormManager
    private lateinit var continueButton: Button
    private var currentStepIndex: Int = 0
    /**
     * One-based step number reported by the server; currentStepIndex is always this minus one.
     */
    private var stepNumber: Int = 1
    private var stepCount: Int = 1
    /**
     * Records the server's step on the first form response.
     */
    private var initialStep: Int = 1
    private var cardId: String = ""
    /**
     * Serialized FormPayload sent with every changePin call; it starts as the default payload and
     * storeStepPayload rewrites it after each valid step.
     */
    private var payloadJson: String = ""
    private var formPayload: FormPayload = FormPayload()
    private var card: JPCard? = null
    private val gson: Gson = Gson()
    /**
     * Separate Gson that registers TypeAdapterFormServiceKey, used only for FormContainer JSON;
     * the plain gson handles payload and segment JSON.
     */
    private val formGson: Gson = GsonBuilder()
        .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
        .create()
    /**
     * Per step, the keys that step contributes to the submitted payload; a null or empty entry
     * means the whole payload is copied for that step.
     */
    private var requiredKeys: Array<List<String>?> = emptyArray()
    private var stepTitles: Array<String?> = emptyArray()
    /**
     * Lazy because the factory is not injected when property initializers run; the first access
     * happens in observeViewModel, after injection.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this, viewModelFactory).get(ChangePinViewModel::class.java) }
    private val viewModel get() = viewModelLazy.value
    private val screenName: String = "activate_card_change_pin"
    override fun getTrackingCategory(): String = screenName
    override fun getTrackingLabel(): String = "activate_card_change_pin"
    private var firstLoad: Boolean = true
    private var stepElements: Array<ArrayList<FormElement>?> = emptyArray()

    /**
     * Exposes the same callback that CardErrorHandler receives, so other code can resume or end
     * the flow after authorization.
     */
    fun getAuthCallback() = authCallback
    fun setLoadingVisible(visible: Boolean) {
        if (visible) showLoading(false) else hideLoadingDialog()
    }

    override fun getRootContainer(): ViewGroup? =
        findViewById(R.id.cards_main_activity_layout)

    /**
     * A successful authorization resends the current payloadJson, and a failed one closes the
     * screen.
     */
    private val authCallback = object : AuthorizationCallBack {
        override fun onSuccess(obj: JSONObject?) = submitChangePin()
        override fun onFailure(error: MyGaltetiaError?) = finish()
    }

    override fun getActivityName(): String = ChangePinCardActivity::class.java.simpleName

    override fun onClick(v: View?) {
        // Only the toolbar navigation icon reacts to clicks; other views routed here are ignored.
        if (v!!.id == dataHelper!!.navigationIcon.id) {
            onBackPressed()
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Logger.debug("View Focus", "View Focus: ${v?.tag} is $hasFocus")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setupWindow()

        // Without a card extra the activity finishes further down, before any request is sent.
        card = intent?.getParcelableExtra("card")
        payloadJson = CardFormDefaults.defaultPayload()
        formPayload = gson.fromJson(CardFormDefaults.defaultPayload(), FormPayload::class.java)
        setContentView(R.layout.activity_cards_activation)

        // Collectors are registered before the first submit, so the first state the view model
        // emits is not missed.
        observeViewModel()

        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.navigationIcon.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                R.drawable.icon_close,
                R.color.black100,
                true
            )
        )
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_manage_change_pin_title_label)
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(this, R.color.text))
        formAdapter = FormManager.Builder().activity(this).build()
        if (card != null) {
            cardId = card?.cardId ?: ""
            // Step 0 gives stepIndex -1, but stepElements is still empty, so validation is skipped
            // and the default payload is submitted straight away when the network is up.
            collectStepPayload(0, formPayload)
            continueButton = findViewById(R.id.continue_button_request)
            continueButton.text = Dictionary.translate(R.string.cards_manage_change_pin_button_label)
            continueButton.setOnClickListener {
                EventBus.getDefault().post(FormEvent(346079))
                // Validates and submits whatever step the last form response made current.
                collectStepPayload(stepNumber, formPayload)
            }
        } else finish()
    }

    private fun setupViewPager() {
        viewPager = findViewById(R.id.card_activation_view_pager)
        pagerAdapter = FormPagerAdapter()
        viewPager.adapter = pagerAdapter.apply {
            setStepForms(stepElements)
            setStepTitles(stepTitles)
        }
        // Steps advance only through setCurrentItem in processFormResponse, never by swiping.
        viewPager.isUserInputEnabled = false
    }

    private fun collectStepPayload(currStep: Int, formPayload: FormPayload) {
        val payload = LinkedHashMap<String, String?>()
        val stepIndex = currStep - 1
        // Step numbers are one-based, so step 2 reads stepElements[1].
        val currentElements = if (stepElements.isEmpty()) null else stepElements[stepIndex]
        var isValid = true
        if (!stepElements.isNullOrEmpty() && currentElements != null) {
            for (e in currentElements) {
                if (e.isForValidation) {
                    // Because of the short circuit, once one element fails, isValid() is not
                    // called on the elements after it and their values are not written.
                    isValid = isValid && e.isValid()
                    if (isValid) {
                        formPayload.getpayload()[e.key] = e.value
                    }
                }
            }
            if (isValid) {
                val formPayloadData = formPayload.getpayload()

                // copy the whole payload when a step has no required keys
                for (i in 0 until stepNumber) {
                    val keys = requiredKeys[i]

                    if (keys.isNullOrEmpty()) {
                        formPayloadData.forEach { (key, value) ->
                            payload[key] = value
                        }
                    }

                    keys?.forEach { key ->
                        payload[key] = formPayloadData[key]
                    }
                }

                // The payload is replaced with only the selected keys before the step's segment is
                // saved and the payload serialized.
                formPayload.setPayload(payload)
                storeStepPayload(stepIndex, formPayload)
            }
        }
        // An invalid step or missing network only hides the loading dialog; the shown fields keep
        // their state for another try.
        if (isValid && isNetworkAvailable()) {
            submitChangePin()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Returns whether any element of the current step matched a server error, so the caller falls
     * back to a generic alert only when none did.
     */
    private fun applyServerErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
        var firstElement = true
        var errorReceived = false
        val currentElements = if (stepElements.isEmpty()) null else stepElements[stepNumber - 1]

        if (!stepElements.isNullOrEmpty() && currentElements != null) {
            for (e in currentElements) {
                // Keys are lowercased with the default locale before lookup, so server error keys
                // must be lowercase to match.
                if (errorResponseModel.errorsMap.containsKey(e.key.lowercase(Locale.getDefault()))) {
                    val error: String? = errorResponseModel.errorsMap[e.key.lowercase(Locale.getDefault())]
                    if (firstElement) {
                        // Focus is cleared, requested at once, and requested again in a posted
                        // runnable after layout, so only the first erroneous field receives it.
                        e.view.clearFocus()
                        val runnable = FocusRequestRunnable(e)
                        e.view.post(runnable)
                        e.view.requestFocus()
                    }

                    firstElement = false
                    errorReceived = true
                    e.showError(error)
                }
            }
        }

        return errorReceived
    }

    private fun processFormResponse(response: GaltetiaResponse?) {
        if (response != null) {
            JsonParser.toJsonString(response.response)?.let {
                if (it.isNotEmpty()) {
                    // The raw JSON is kept on the container because buildFormElements passes it on
                    // to each element as its step request JSON.
                    formContainer = formGson.getAdapter(FormContainer::class.java).fromJson(it)
                    formContainer.setJsonForStepRequest(it)
                    formContainer.isMcd = false
                }
            }

            if (formContainer.isValid()) {

                formContainer.formElement?.let {
                    // A first element with no template on the last step means the flow is
                    // complete.
                    if (it.isNotEmpty() && (it[0] as FormContainer.Form).template == null) {
                        if (stepNumber == stepCount) {
                            setResult(200)
                            finish()
                            return
                        }
                    }
                }

                stepCount = formContainer.stepCount.toInt()
                stepNumber = formContainer.step.toInt()
                currentStepIndex = stepNumber - 1
                val stepsToProcess = currentStepIndex
                if (firstLoad) {
                    initialStep = stepNumber
                    // Arrays are sized once from the first response's step count; later responses
                    // reuse them by index.
                    stepElements = arrayOfNulls(stepCount)
                    stepTitles = arrayOfNulls(stepCount)
                    requiredKeys = arrayOfNulls(stepCount)
                    // rebuild the steps answered before from the saved payload
                    for (i in 0 until stepsToProcess) {
                        // Steps before the current one are rebuilt from the saved segments, with
                        // saved payload values, so their keys become that step's required keys.
                        val segmentJson = JsonParser.toJsonString(this.formPayload.formSegments[i]) ?: ""
                        val formForStep = formGson.getAdapter(FormContainer::class.java).fromJson(segmentJson)
                        stepElements[i] = buildFormElements(i, formForStep, this.formPayload.getpayload(), segmentJson)
                        stepTitles[i] = formForStep.title
                    }
                }
                // The current step is built with an empty map, so its requiredKeys entry is empty
                // and the next submit copies the whole payload for it.
                stepElements[currentStepIndex] = buildFormElements(currentStepIndex, formContainer, mutableMapOf(), "")
                stepTitles[currentStepIndex] = formContainer.title
                continueButton.visibility = View.VISIBLE
                // The pager is created on the first form only; later steps update a single page in
                // place.
                if (firstLoad) {
                    setupViewPager()
                    firstLoad = false
                } else {
                    pagerAdapter.updateStep(stepElements[currentStepIndex], stepTitles[currentStepIndex], currentStepIndex)
                }
                viewPager.setCurrentItem(currentStepIndex, true)
                this.formAdapter.updateForm(stepElements[currentStepIndex]?.toList(), stepNumber)
            } else {
                showErrorView(findViewById<ConstraintLayout>(ViewIds.cards_main_activity_layout))
            }
        }
    }

    private fun buildFormElements(
        current: Int,
        formContainer: FormContainer,
        payloadList: MutableMap<String, String>,
        elements: String
    ): ArrayList<FormElement> {
        val form: ArrayList<FormElement> = ArrayList()
        val requireKeys: MutableList<String> = mutableListOf()
        // Elements without a key are skipped entirely and produce no FormElement.
        with(formContainer) {
            formElement.forEach { element ->
                val key = element.key ?: return@forEach
                if (payloadList.containsKey(key)) {
                    requireKeys.add(key)
                }

                // A stored segment overrides the container's own JSON, so rebuilt steps keep their
                // original request JSON.
                val jsonForStepRequest = if (elements.isNotEmpty()) {
                    elements
                } else {
                    formContainer.jsonForStepRequest
                }
                form.add(
                    FormElement.Builder()
                        .key(key)
                        .jsonForStepRequest(jsonForStepRequest)
                        .options(element.options)
                        .mcd(formContainer.isMcd())
                        .forValidation(element.isForValidation)
                        .label(element.lable)
                        .formManager(formAdapter)
                        .editable(element.editable)
                        .validators(element.validators)
                        .integrityKey(formContainer.integrityKey)
                        .serviceKey(formContainer.serviceKey)
                        .step(formContainer.step.toInt())
                        .stepCount(formContainer.stepCount.toInt())
                        .targets(element.targets)
                        .template(element.template)
                        .apply {
                            // A title is set only when non-empty, so a blank server title leaves
                            // the builder's default.
                            if (!element.title.isNullOrEmpty()) {
                                title(element.title)
                            }
                        }
                        .build(false)
                )
            }

            // Stored read-only because collectStepPayload iterates these lists.
            requiredKeys[current] = Collections.unmodifiableList(requireKeys)
        }
        return form
    }

    private fun storeStepPayload(stepIndex: Int, formPayload: FormPayload) {
        // A step with no elements leaves the payload and payloadJson unchanged.
        val stepElement = if (stepElements.isEmpty()) null else stepElements[stepIndex]
        if (stepElement.isNullOrEmpty()) {
            return
        }
        // The segment is read from the first element alone, on the assumption that every element
        // of a step carries the same step JSON.
        val json = stepElement[0].json
        // Each step's segment is kept at its step index. The rebuild on first load reads
        // formSegments[i] as the form for step i.
        val segment = gson.fromJson(json, JsonElement::class.java)
        // An existing index is overwritten, so resubmitting a step after a server error replaces
        // its segment instead of adding another.
        if (stepIndex < formPayload.formSegments.size) {
            formPayload.formSegments[stepIndex] = segment
        } else {
            formPayload.formSegments.add(segment)
        }
        // Serialized here so that a later submit, including one after authorization, sends the
        // latest merged payload.
        payloadJson = gson.toJson(formPayload)
        this.formPayload = formPayload
    }

    private fun submitChangePin() {
        // Every request goes through this call; the server's reply comes back as a CardState on
        // the states flow.
        viewModel.changePin(cardId, payloadJson)
    }

    private fun observeViewModel() {
        // Both collectors run only while the activity is at least started, so state arriving in
        // the background is handled on return.
        lifecycleScope.launchWhenStarted {
            viewModel.states().collect { state ->
                when (state) {
                    is CardState.Form -> processFormResponse(state.response)
                    is CardState.Authorization -> CardErrorHandler.handle(authCallback, state.code, state.message, screenName)
                    is CardState.Message -> showError(state.text)
                    CardState.Finished -> finish()
                    is CardState.ErrorResponse -> {
                        val handled = applyServerErrors(state.errorResponse)
                        // A generic alert is shown only when no field on the current step could
                        // display the error itself.
                        if (!handled) showError(state.message)
                    }
                }
            }
        }
        // Loading updates come in on their own flow, independent of the state collector.
        lifecycleScope.launchWhenStarted { viewModel.loading().collect { setLoadingVisible(it) } }
    }

    private fun showError(error: String) {
        // The network flag lets the alert reflect whether the device is offline.
        AlertHelper.showAlert(this, error, isNetworkAvailable())
    }

    /**
     * Runs after layout so that focus lands on the element even if its view was only just shown.
     */
    private class FocusRequestRunnable(private val element: FormElement) : Runnable {
        override fun run() {
            element.view.requestFocus()
            if (element.view.parent != null) {
                // Asks the parent to bring the element into view; the null check covers a view
                // that is already detached.
                element.view.parent.requestChildFocus(element.view, element.view)
            }
        }
    }

}
