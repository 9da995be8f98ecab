/*
 * Runs a multi-step card application whose steps come one at a time from a form service. The first
 * call to validateAndAdvance submits the starting payload, and each successful response goes
 * through handleFormResponse. That method turns the returned form container into field wrappers
 * for one pager page. The continue button validates the current page, rebuilds the payload from
 * the kept keys, stores the step's JSON segment and submits again, while back removes that segment
 * and trims the payload. currentStep is 1-based, and currentStepIndex (currentStep - 1) indexes
 * formGroups, stepTitles, newPayloadKeys and formPayload.formSegments, so these must be kept in
 * step together.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Build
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
import com.galtetia.one.R
import com.galtetia.one.activity.BaseActivity
import app.core.FormPagerAdapter as CardApplicationAdapter
import app.core.Resource as ApiResource
import app.core.ResourceStatus
import com.galtetia.one.cardapplication.viewmodel.CardApplicationViewModel
import com.galtetia.one.cards.utility.emptyRequestForm
import com.galtetia.one.cards.utility.CardStates.CardHomeState
import com.galtetia.one.components.CardsStepView
import app.core.FormEvent2 as TrackingEvent
import app.core.JsonParser
import app.core.Logger as AppLogger
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import com.galtetia.one.adapter.TypeAdapterFormServiceKey as FormContainerTypeAdapter
import app.core.TopBar
import app.core.AlertHelper as AlertDialogs
import app.core.DynamicFormManager as DynamicFormManagerCards
import com.galtetia.one.ui.forms.FormPayload
import app.core.FormData as TreeView
import com.galtetia.one.ui.i18n.Dictionary
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import javax.inject.Inject

class BririMexCardApplicationActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewPager: ViewPager2
    private lateinit var continueButton: Button
    /**
     * Both step counters start at 1 and are replaced by the step and stepCount values of each
     * parsed response in handleFormResponse.
     */
    private var currentStep = 1
    private var stepCount = 1
    private var currentStepIndex = 0
    private var formPayload = FormPayload()
    private lateinit var formServiceKeyContainer: FormContainer
    private var gson = Gson()
    /**
     * Server responses and stored step segments are parsed with this instance, which uses the
     * registered FormContainer adapter, while the outgoing FormPayload is read and written with
     * the plain gson above.
     */
    private val responseGson: Gson = GsonBuilder().registerTypeAdapter(FormContainer::class.java, FormContainerTypeAdapter()).create()
    /**
     * Entry i lists the keys of step i that were prefilled from the payload when that step was
     * built; an empty list makes validateAndAdvance copy the whole payload for that step.
     */
    private var newPayloadKeys: Array<List<String?>?> = arrayOfNulls(0)
    private var stepTitles: Array<String?> = arrayOfNulls(0)
    private lateinit var dynamicFormManager: DynamicFormManagerCards
    private lateinit var cardApplicationAdapter: CardApplicationAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CardApplicationViewModel::class.java)
    }
    private val screenName = "cards_application"
    private val trackingName = "cards_application"
    private var isFirstLoad = true
    /**
     * One array of field wrappers per step, sized to stepCount on the first response; slots stay
     * null for steps not built yet and for form elements without a key.
     */
    private var formGroups: Array<Array<TreeView?>?> = arrayOfNulls(0)
    private var viewCache: HashMap<Int, View?>? = null

    override fun getActivityName(): String {
        return BririMexCardApplicationActivity::class.java.simpleName
    }

    override fun getTrackingLabel(): String {
        return trackingName
    }

    override fun getTrackingCategory(): String {
        return screenName
    }

    override fun getRootContainer(): ViewGroup? {
        return findViewById<ViewGroup>(com.galtetia.one.android.R.id.cards_main_application_layout)
    }

    /**
     * Back walks one step back through goToPreviousStep and only leaves the screen from the first
     * step.
     */
    override fun onBackPressed() {
        goToPreviousStep()
    }

    override fun onCreate(bundle: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        if (Build.VERSION.SDK_INT >= 23 && window != null) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.backgrounds)
            window.decorView.systemUiVisibility = 8192
        }
        // A missing extra or an empty string both fall back to emptyRequestForm, so the JSON parse
        // below always gets the same default in those cases.
        var requestFormFromEmptyState = intent?.extras?.getString("formServiceRequest") ?: emptyRequestForm()
        if (requestFormFromEmptyState.isEmpty()) {
            requestFormFromEmptyState = emptyRequestForm()
        }
        formPayload = gson.fromJson(requestFormFromEmptyState, FormPayload::class.java)
        setContentView(R.layout.activity_cards_application_navigation)
        dataHelper = TopBar(findViewById<View>(com.galtetia.one.android.R.id.top_bar), "card", this)
        dataHelper!!.titleText.text = Dictionary.translate(R.string.cards_request_card_personal_info_title)
        dataHelper!!.titleText.setTextColor(ContextCompat.getColor(this, R.color.text))
        val dynamicFormManagerBuilder = DynamicFormManagerCards.Builder()
        dynamicFormManagerBuilder.activity(this)
        dynamicFormManager = dynamicFormManagerBuilder.build()
        showLoading(false)
        // formGroups is still empty here, so validation is skipped, isValid stays true and
        // submitForm fetches the first step; when offline the loading dialog is just hidden.
        validateAndAdvance(0, formPayload)
        continueButton = findViewById(R.id.continue_button_request)
        continueButton.text = Dictionary.translate(R.string.cards_request_card_button_label)
        continueButton.setOnClickListener {
            EventBus.getDefault().post(TrackingEvent(346079))
            // currentStep is 1-based, so validateAndAdvance checks formGroups[currentStep - 1],
            // the page now on screen.
            validateAndAdvance(currentStep, formPayload)
        }
    }

    override fun onClick(view: View?) {
        if (view!!.id == dataHelper!!.startButton.id) {
            onBackPressed()
        }
    }

    // Keeps only the payload entries that belong to the fields of the current step
    private fun filterPayloadForStep() {
        // Walks the current step's fields in order and copies the matching payload entries, so the
        // new map follows field order and drops keys of every other step; for example, payload {a,
        // b, c} with fields [a, c] becomes {a, c}.
        val linkedHashMap = LinkedHashMap<String, String?>()
        val payloadForStep = formPayload.getpayload()
        val treeViewArr = formGroups[currentStepIndex]
        if (treeViewArr != null) {
            for (treeView in treeViewArr) {
                for (entry in payloadForStep.entries) {
                    if (treeView?.key == entry.key) {
                        linkedHashMap[entry.key] = entry.value
                        break
                    }
                }
            }
        }
        formPayload.setPayload(linkedHashMap)
    }

    private fun updateStepView() {
        if (stepCount > 0) {
            val stepView = findCachedView(R.id.card_application_step_view) as CardsStepView
            stepView.visibility = View.VISIBLE
            val state = stepView.state
            state.stepsNumber(stepCount)
            state.animationDuration(resources.getInteger(android.R.integer.config_shortAnimTime))
            state.commit()
        } else {
            (findCachedView(R.id.card_application_step_view) as CardsStepView).visibility = View.GONE
        }
    }

    /**
     * User swiping is turned off, so pages change only through the setCurrentItem calls made by
     * this activity.
     */
    private fun setupViewPager() {
        viewPager = findViewById(R.id.card_application_view_pager)
        updateStepView()
        val cardApplicationAdapter2 = CardApplicationAdapter()
        cardApplicationAdapter = cardApplicationAdapter2
        cardApplicationAdapter2.setForms(formGroups)
        viewPager.adapter = cardApplicationAdapter
        viewPager.isUserInputEnabled = false
    }

    /**
     * i is the 1-based step to validate; when formGroups is non-empty it must be at least 1,
     * because it is used as formGroups[i - 1].
     */
    private fun validateAndAdvance(i: Int, formPayload2: FormPayload) {
        val payloadToSend = LinkedHashMap<String, String?>()
        var isValid = true
        if (!formGroups.isNullOrEmpty()) {
            val treeViewArr = formGroups[i - 1]
            if (treeViewArr != null) {
                isValid = true
                for (treeView in treeViewArr) {
                    if (treeView != null && treeView.shouldValidate()) {
                        val wasValid = isValid
                        // After the first failure the && short-circuits, so later fields are not
                        // validated and keep their old payload values; only the field that failed
                        // first is refocused, through the posted runnable.
                        isValid = isValid && treeView.validate()
                        if (!isValid) {
                            if (wasValid) {
                                treeView.view.clearFocus()
                                treeView.view.post(FocusTreeViewRunnable(treeView))
                            }
                        } else {
                            // A field's value goes into the payload only while every field before
                            // it has passed.
                            formPayload2.getpayload()[treeView.key] = treeView.value
                        }
                    }
                }
                if (isValid) {
                    if (treeViewArr[0]?.view?.parent != null) {
                        treeViewArr[0]?.view?.parent?.requestChildFocus(treeViewArr[0]?.view, treeViewArr[0]?.view)
                    }
                    val payload = formPayload2.getpayload()
                    // Rebuilds the payload for each step up to the current one: a step with an
                    // empty key list copies every entry, and each kept key is copied with its
                    // payload value, null if absent. The current step was built with an empty
                    // prefill map, so its list is empty and the whole payload is sent; with lists
                    // [["x"], []] and currentStep 2, x is copied first and then all entries.
                    for (i2 in 0 until currentStep) {
                        val keys = newPayloadKeys[i2]!!
                        if (keys.isEmpty()) {
                            for ((key, value) in payload) {
                                payloadToSend[key] = value
                            }
                        }
                        for (key in keys) {
                            // A null key is stored under the empty string.
                            val payloadKey = key ?: ""
                            payloadToSend[payloadKey] = payload[payloadKey]
                        }
                    }
                    formPayload2.setPayload(payloadToSend)
                    // The segment is stored at the 0-based index of the step just validated.
                    storeStepRequest(i - 1, formPayload2)
                }
            }
        }
        // Submission needs both a valid step and a network connection; otherwise the loading
        // dialog is dismissed and the user stays on the page.
        if (isValid && BaseActivity.isNetworkAvailable()) {
            submitForm()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Matches the server's errorsMap keys against lower-cased field keys of the current step; only
     * the first matching field is focused, and the result tells the caller whether any field
     * displayed an error, so the generic alert is shown only when none did.
     */
    private fun applyServerErrors(galtetiaOneErrorResponse: GaltetiaOneErrorResponse): Boolean {
        var errorAppearing = false
        if (!formGroups.isNullOrEmpty()) {
            val treeViewArr = formGroups[currentStep - 1]
            if (treeViewArr != null) {
                var firstEditTriggered = true
                for (treeView in treeViewArr) {
                    if (treeView != null) {
                        if (galtetiaOneErrorResponse.errorsMap.containsKey(treeView.key.lowercase())) {
                            val errorMatches = galtetiaOneErrorResponse.errorsMap.get(treeView.key.lowercase())
                            if (firstEditTriggered) {
                                treeView.view.clearFocus()
                                treeView.view.post(FocusViewRunnable(treeView))
                                treeView.view.requestFocus()
                            }
                            treeView.showError(errorMatches)
                            errorAppearing = true
                            firstEditTriggered = false
                        }
                    }
                }
            }
        }
        return errorAppearing
    }

    /**
     * Posted so the focus request and the parent's scroll to the field run after the view's
     * pending updates; its body is the same as FocusTreeViewRunnable.
     */
    private class FocusViewRunnable(private val treeView: TreeView) : Runnable {
        override fun run() {
            treeView.view.requestFocus()
            if (treeView.view.parent != null) {
                treeView.view.parent.requestChildFocus(treeView.view, treeView.view)
            }
        }
    }

    private class FocusTreeViewRunnable(private val treeView: TreeView) : Runnable {
        override fun run() {
            treeView.view.requestFocus()
            if (treeView.view.parent != null) {
                treeView.view.parent.requestChildFocus(treeView.view, treeView.view)
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two KYC screens, and either
     * choice closes this activity after launching it.
     */
    private fun showKycMethodDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("KYC Method")
        dialog.setMessage("For testing purpose, please choose the type of kyc accordingly")
        dialog.setCancelable(false)

        dialog.setPositiveButton("Egyptian KYC") { dialogInterface, _ ->
            dialogInterface.dismiss()
            startActivity(Intent(this, CardsChooseKycOriginActivity::class.java))
            finish()
        }

        dialog.setNegativeButton("International KYC") { dialogInterface, _ ->
            dialogInterface.dismiss()
            startActivity(Intent(this, GaltetiaCardKycActivity::class.java).putExtra("status", CardHomeState.KYC_DETAILS.name))
            finish()
        }

        dialog.show()
    }

    private fun startKycFlow() {
        // The KYC method chooser is only offered outside release builds
        if ("release" != "release") {
            showKycMethodDialog()
        } else {
            // Opening the KYC origin screen ends this activity, so the form flow cannot be
            // returned to with back.
            startActivity(Intent(this, CardsChooseKycOriginActivity::class.java))
            finish()
        }
    }

    /**
     * i is the 0-based step index. str is the stored segment JSON for a rebuilt earlier step, and
     * an empty str falls back to the container's own JSON, which every wrapper carries so
     * storeStepRequest can read it from the first one. The result has one slot per form element,
     * and i2 advances even for keyless elements, so their slots stay null at the same position.
     */
    private fun buildFormElements(i: Int, formContainer: FormContainer, linkedHashMap: LinkedHashMap<String, String>, str: String): Array<TreeView?> {
        val treeViewArr = arrayOfNulls<TreeView>(formContainer.formElement.size)
        val retainedkeys = ArrayList<String>()
        var prefilledValue = ""
        var i2 = 0
        for (form in formContainer.formElement) {
            val key = form.key
            // Reset for each element so a key missing from the prefill map gets an empty value,
            // not the previous element's value.
            prefilledValue = ""
            if (key != null) {
                if (linkedHashMap.containsKey(key)) {
                    prefilledValue = linkedHashMap.getValue(key)
                    retainedkeys.add(key)
                }
                val jsonForStep = if (str.isNotEmpty()) str else formContainer.jsonForStepRequest
                val builder = TreeView.Builder()
                builder.key(key)
                builder.jsonForStepRequest(jsonForStep)
                builder.options(form.options)
                builder.mcd(formContainer.isMcd())
                builder.forValidation(form.isForValidation)
                builder.label(form.lable)
                builder.formManager(dynamicFormManager)
                builder.editable(form.editable)
                builder.validators(form.validators)
                builder.integrityKey(formContainer.integrityKey)
                builder.serviceKey(formContainer.serviceKey)
                builder.step(formContainer.step.toInt())
                builder.stepCount(formContainer.stepCount.toInt())
                builder.template(form.template)
                builder.targets(form.targets)
                builder.value(prefilledValue)
                treeViewArr[i2] = builder.build(false)
            }
            i2++
        }
        // Records which keys were prefilled; validateAndAdvance later copies exactly these keys
        // for this step.
        newPayloadKeys[i] = Collections.unmodifiableList(retainedkeys)
        return treeViewArr
    }

    private fun handleFormResponse(galtetiaResponse: GaltetiaResponse?) {
        // The response is turned back into a JSON string so it can be parsed with the custom
        // adapter and also kept whole as the step's request JSON.
        val formJson = JsonParser.toJsonString(galtetiaResponse!!.response!!)
        if (formJson != null && formJson.isNotEmpty()) {
            formServiceKeyContainer = responseGson.getAdapter(FormContainer::class.java).fromJson(formJson)
            formServiceKeyContainer.setJsonForStepRequest(formJson)
            formServiceKeyContainer.isMcd = false
        }
        // An invalid container shows the error view and leaves every step field and the pager
        // unchanged.
        if (!formServiceKeyContainer.isValid()) {
            showErrorView(findCachedView(R.id.cards_main_application_layout) as ConstraintLayout)
            return
        }

        if (!formServiceKeyContainer.formElement.isNullOrEmpty()) {
            // This check uses currentStep and stepCount from before this response is applied; on
            // the first response both are 1, so a first element without a template sends the user
            // straight to KYC.
            if (formServiceKeyContainer.formElement[0].template == null && currentStep == stepCount) {
                startKycFlow()
                return
            }
        }

        stepCount = formServiceKeyContainer.stepCount.toInt()
        currentStep = formServiceKeyContainer.step.toInt()
        currentStepIndex = currentStep - 1
        val i = currentStepIndex
        // On the first response, steps before the current one are rebuilt from the segments
        // carried in the incoming payload and prefilled from its values; for step 3 of 5, the
        // arrays get size 5, segments 0 and 1 are rebuilt, and index 2 comes from this response.
        // formSegments must then hold at least currentStepIndex entries.
        if (isFirstLoad) {
            formGroups = arrayOfNulls(stepCount)
            stepTitles = arrayOfNulls(stepCount)
            newPayloadKeys = arrayOfNulls(stepCount)
            for (i2 in 0 until i) {
                val segmentJson = JsonParser.toJsonString(formPayload.formSegments[i2]) ?: ""
                val formForStep = responseGson.getAdapter(FormContainer::class.java).fromJson(segmentJson)
                formGroups[i2] = buildFormElements(i2, formForStep, formPayload.getpayload(), segmentJson)
                stepTitles[i2] = formForStep.title
            }
        }

        // The current step is built with an empty prefill map, which leaves its kept-key list
        // empty.
        formGroups[currentStepIndex] = buildFormElements(currentStepIndex, formServiceKeyContainer, LinkedHashMap(), "")
        stepTitles[currentStepIndex] = formServiceKeyContainer.title

        continueButton.visibility = View.VISIBLE
        // The first load hands the adapter all the arrays; later loads replace only the page at
        // the current index.
        if (isFirstLoad) {
            setupViewPager()
            isFirstLoad = false
            cardApplicationAdapter.setForms(formGroups)
            cardApplicationAdapter.setStepTitles(stepTitles)
        } else {
            cardApplicationAdapter.updateStep(formGroups[currentStepIndex], stepTitles[currentStepIndex], currentStepIndex)
        }

        viewPager.setCurrentItem(currentStepIndex, true)
        (findCachedView(R.id.card_application_step_view) as CardsStepView).go(currentStepIndex, true)
        // The form manager receives the fields of the step now shown, together with its 1-based
        // number.
        dynamicFormManager.updateForm(formGroups[currentStepIndex]?.toList(), currentStep)
    }

    /**
     * Parses the request JSON held by the step's first field wrapper and inserts it at index i of
     * formSegments, shifting any later entries; a step without wrappers stores nothing.
     */
    private fun storeStepRequest(i: Int, formPayload2: FormPayload) {
        if (!formGroups.isNullOrEmpty()) {
            val treeViewArr = formGroups[i]
            if (treeViewArr == null || treeViewArr.isEmpty()) {
                return
            }
            formPayload2.formSegments.add(i, gson.fromJson(treeViewArr[0]!!.jsonForStepRequest, JsonElement::class.java))
            formPayload = formPayload2
        }
    }

    private fun submitForm() {
        if (BaseActivity.isNetworkAvailable()) {
            showLoading(false)
            // With no stored segments the body is an empty JSON object; otherwise the whole
            // FormPayload, segments and values, is serialized.
            val payload: String = if (formPayload.formSegments.isNullOrEmpty()) {
                "{}"
            } else {
                gson.toJson(formPayload)
            }
            viewModel.submitFormRequest(payload).observe(this, Observer<ApiResource<GaltetiaResponse>> { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        val response = resource.data
                        if (response != null) {
                            handleFormResponse(response)
                        }
                        // Observers on the view model's response data are removed once a final
                        // status arrives, so a later submission starts with no earlier observer
                        // attached.
                        viewModel.responseLiveData.removeObservers(this)
                        hideLoadingDialog()
                    }
                    ResourceStatus.ERROR -> {
                        viewModel.responseLiveData.removeObservers(this)
                        // Undoes the segment stored for this step so it can be submitted
                        // again without a duplicate.
                        if (!formGroups.isNullOrEmpty() && currentStepIndex < formPayload.formSegments.size) {
                            formPayload.formSegments.removeAt(currentStepIndex)
                        }
                        if (resource.errorBody != null) {
                            try {
                                // If the body does not parse, the exception is swallowed and only
                                // hideLoading runs.
                                val response = gson.fromJson(resource.errorBody, GaltetiaOneErrorResponse::class.java)
                                // Each of these codes, and any 401 status, closes the activity
                                // instead of showing errors on the form.
                                if (response.code == "UNKNOWN_SERVICE" || response.code == "DETAILS_ALREADY_SUBMITTED") {
                                    finish()
                                    // Session time out
                                } else if (response.code == "HARD_SESSION_EXPIRED") {
                                    finish()
                                } else if (resource.code == 401) {
                                    finish()
                                } else if (!applyServerErrors(response)) {
                                    AlertDialogs.showError(this, response.response, BaseActivity.isNetworkAvailable())
                                }
                            } catch (jsonSyntaxException: Exception) {
                            }
                        }
                        hideLoadingDialog()
                    }
                    else -> AppLogger.debug("FORM SERVICE", "PAYLOAD: $payload")
                }
            })
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * From index 0 the activity closes. Otherwise both counters drop by one, the segment stored
     * when this step was left is removed, and the payload is trimmed to this step's fields; for
     * example, going back from index 2 with segments [s0, s1] leaves [s0].
     */
    private fun goToPreviousStep() {
        if (currentStepIndex == 0) {
            finish()
            return
        }
        currentStepIndex--
        currentStep--
        formPayload.formSegments.removeAt(currentStepIndex)
        filterPayloadForStep()
        viewPager.setCurrentItem(currentStepIndex, true)
        (findCachedView(R.id.card_application_step_view) as CardsStepView).go(currentStepIndex, true)

        // The form manager is told the 1-based step the user returned to.
        dynamicFormManager.setLastStep(currentStep)
    }

    // Looks up views by id once and caches them
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
