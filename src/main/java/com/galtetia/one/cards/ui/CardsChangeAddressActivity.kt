/*
 * Shows a change-address form built from form JSON passed in the launching intent, checks the
 * entered values and posts them to a form service. onCreate reads the extras, and renderForm
 * parses the first form segment into a FormContainer, builds the field views through
 * buildFormElements and records which payload keys belong to the step in keyGroups. The button
 * runs submitForm, which validates the fields, writes their values into formPayload, narrows the
 * payload to those keys, lets storePayload reserialize it into formPayloadJson and then calls
 * sendFormToService. The service result goes to handleFormResponse, to per-field errors, to a
 * session or KYC flow, or to a generic error. renderForm must run first, because it sizes
 * formElements and keyGroups and creates the form manager that the other methods read.
 */
package com.galtetia.one.cards.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import app.core.DrawableUtils
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.R
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.DynamicFormManager as FormManager
import com.galtetia.one.ui.forms.FormPayload
import app.core.FormData as TreeView
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AddressFormViewModel
import app.core.AlertHelper
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.FormEvent2 as FormEvent
import app.core.JsonParser
import app.core.Logger
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Receives its ViewModel factory from Dagger and handles clicks for the close button and the
 * submit button itself.
 */
class CardsChangeAddressActivity : BaseActivity(), View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val screenName = "cards_change_address"
    private val trackingName = "cards_change_address"

    private var formContainer: FormContainer? = null
    private var formManager: FormManager? = null
    /**
     * Nothing here reassigns currentStep or stepCount, so applyServerErrors reads step index 0 and
     * the last-step test in handleFormResponse is true.
     */
    private var currentStep: Int = 1
    private var stepCount: Int = 1
    private var initialStep: Int = 1

    /**
     * The raw JSON and its parsed form are kept in step: renderForm reads the string, and
     * storePayload rewrites both so that sendFormToService sends the latest values.
     */
    private var formPayloadJson = ""
    private var formPayload = FormPayload()

    private var gson = Gson()

    /**
     * Form containers are parsed through this instance with the FormServiceKey adapter registered,
     * while the plain gson above handles FormPayload, segments and error bodies.
     */
    private val gsonWithAdapters = GsonBuilder()
            .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
            .create()

    /**
     * Indexed by step: keyGroups[i] lists the payload keys sent for step i (null or empty means
     * the whole payload), and formElements[i] holds that step's field objects.
     */
    private var keyGroups: Array<List<String>?> = arrayOf()
    private var stepLabels: Array<String> = arrayOf()
    private var formElements: Array<Array<TreeView?>?> = arrayOf()
    private var applicationId: String = ""

    /**
     * Lazy, so the factory is read on first use, which is after AndroidInjection has set it in
     * onCreate.
     */
    private val formServiceViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(AddressFormViewModel::class.java) }

    private val cardStatusViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java) }

    override fun getActivityName(): String {
        return CardsChangeAddressActivity::class.java.getSimpleName()
    }

    override fun getTrackingLabel(): String {
        return trackingName
    }

    override fun getTrackingCategory(): String {
        return screenName
    }

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_change_address_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, following the dagger-android pattern, so injected
        // fields are ready before any base-class setup runs.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.cards_change_address_activity)
        // "formServiceResponse" holds the form payload JSON, kept both as text for renderForm and
        // as a parsed FormPayload for submitForm.
        intent?.extras?.apply {
            getString("formServiceResponse")?.apply {
                formPayloadJson = this
                formPayload = gson.fromJson(this, FormPayload::class.java)
            }

            getString("applicationId")?.apply {
                applicationId = this
            }
        }
        renderForm()
        setupTopBar()
    }

    /**
     * After re-authorization succeeds, the same form is sent again on the UI thread, because the
     * callback may arrive on another thread; failure does nothing here.
     */
    val authCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onSuccess(obj: JSONObject?) {
            try {
                runOnUiThread { sendFormToService() }
            } catch (e: Exception) {
            }
        }

        override fun onFailure(error: MyGaltetiaError?) {}
    }

    private fun setupTopBar() {
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackgroundColorRes(R.color.white)
        dataHelper!!.getTitleView().text = Dictionary.translate(R.string.cards_change_address_top_label)
        dataHelper!!.getTitleView().setTextColor(ContextCompat.getColor(GaltetiaOneApp.appContext, R.color.text))
        dataHelper!!.getCloseButton().setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.icon_close,
                R.color.backgroun_bottom_nav_stroke, true))
        dataHelper!!.setViewVisible(dataHelper!!.getActionButton(), false)
        findViewById<MaterialButton>(ViewIds.cards_change_address_button).text = Dictionary.translate(R.string.cards_change_address_button)
        findViewById<MaterialButton>(ViewIds.cards_change_address_button).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val id = v.id
        // dataHelper is assigned in setupTopBar, which onCreate calls before any click can arrive.
        if (id == dataHelper!!.getCloseButton().id) {
            onBackPressed()
        } else if (id == findViewById<MaterialButton>(ViewIds.cards_change_address_button).id) {
            // Listeners on the default EventBus are told of the submit before validation starts.
            EventBus.getDefault().post(FormEvent(346079))
            submitForm(0, formPayload)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)
        // Results reach the form manager only once renderForm has created it.
        if (formManager != null) {
            formManager!!.onActivityResult(requestCode, resultCode, intentData)
        }
    }

    /**
     * Validates step i and builds the outgoing payload. Example: if keyGroups[0] is
     * ["street","zip"] and the payload map also holds "city", only street and zip are copied into
     * currentForm and stored. If a field fails validation, or the device is offline, no request is
     * made and the loading dialog is hidden.
     */
    private fun submitForm(i: Int, formPayload: FormPayload) {
        val currentForm = linkedMapOf<String, String?>()
        var validateForm = true

        // With no built elements, validateForm stays true and the payload is sent unchanged.
        if (formElements.isNotEmpty() && formElements[i] != null) {
            val pageElements = formElements[i]!!

            for (element in pageElements) {
                if (element != null && element.isActive()) {
                    // Every active element is validated so each shows its own state. Focus goes
                    // only to the first element that fails.
                    val elementValid = element.validate()
                    if (!elementValid) {
                        if (validateForm) {
                            element.getView().clearFocus()
                            element.getView().post(FocusFieldRunnable(element))
                        }
                        validateForm = false
                    } else {
                        // Valid values are written into the payload map in place, so they stay in
                        // formPayload even when another field fails.
                        formPayload.getpayload()[element.getKey()] = element.getValue()
                    }
                }
            }

            if (validateForm) {
                formElements[i]?.apply {
                    this[0]?.apply {
                        // Once every field passes, the first field's parent is asked to bring it
                        // into view.
                        this.getView()?.parent?.requestChildFocus(this.getView(), this.getView())
                    }
                }
                val payload = formPayload.getpayload()
                val groupKeys = keyGroups[i]
                // Without a key list for the step, the whole payload map is copied.
                val shouldCopy = groupKeys.isNullOrEmpty()
                if (shouldCopy) {
                    currentForm.putAll(payload)
                }
                // A listed key that is absent from the payload map is stored with a null value.
                for (key in groupKeys.orEmpty()) {
                    currentForm[key] = payload[key]
                }
                formPayload.setPayload(currentForm)
                storePayload(i, formPayload)

            }
        }

        if (validateForm && BaseActivity.isNetworkAvailable()) {
            sendFormToService()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * Posted to the field's view so that the focus request runs after the clearFocus that precedes
     * it; the parent is also asked to scroll the field into view.
     */
    private class FocusErrorRunnable(private val instance: TreeView) : Runnable {

        override fun run() {
            instance.getView().requestFocus()
            instance.getView().parent?.requestChildFocus(instance.getView(), instance.getView())
        }
    }

    private class FocusFieldRunnable(private val instance: TreeView) : Runnable {

        override fun run() {
            instance.getView().requestFocus()
            instance.getView().parent?.requestChildFocus(instance.getView(), instance.getView())
        }
    }

    /**
     * Marks fields named in a server error and returns true if at least one matched, so the caller
     * shows a generic alert only when none did. Only the element key is lowercased, so "Zip_Code"
     * matches an errorsMap key "zip_code" but not "ZIP_CODE". Only the first matching field gets
     * focus.
     */
    private fun applyServerErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
        var requestedFocus = false

        if (formElements.isNotEmpty() && formElements[currentStep - 1] != null) {
            val pageElements = formElements[currentStep - 1]!!

            for (element in pageElements) {
                if (element != null && errorResponseModel.errorsMap.containsKey(element.getKey().lowercase())) {
                    val errorMessage = errorResponseModel.errorsMap.get(element.getKey().lowercase()) as String?
                    if (!requestedFocus) {
                        element.getView().clearFocus()
                        element.getView().post(FocusErrorRunnable(element))
                        element.getView().requestFocus()
                        requestedFocus = true
                    }
                    element.showError(errorMessage)
                }
            }
        }

        return requestedFocus
    }

    /**
     * Builds the step heading: 12sp text in the primary colour, all caps, medium sans-serif, with
     * 16dp above, 8dp below and 4dp of extra line spacing.
     */
    private fun createSectionTitle(title: String): AppCompatTextView {
        val titleTextView = AppCompatTextView(this)
        titleTextView.text = title
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.primary_color))
        titleTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, this.getResources().getDisplayMetrics()), 1f)
        titleTextView.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL))
        titleTextView.setAllCaps(true)
        titleTextView.setTextSize(2, 12f)
        titleTextView.setPadding(
                0,
                CardFormDefaults.dpToPx(16, this.getResources().getDisplayMetrics()),
                0,
                CardFormDefaults.dpToPx(8, this.getResources().getDisplayMetrics()))
        return titleTextView
    }

    /**
     * Creates one field object per container element, at the same index, so an element with a null
     * key leaves a null slot while i still advances. A field is prefilled from currentForm when
     * its key is present, otherwise with "". Only prefilled keys go into keyGroups[0], so a field
     * whose key was not in the incoming payload is later left out of the submitted map. keyGroups
     * must already hold at least one slot.
     */
    private fun buildFormElements(container: FormContainer, currentForm: LinkedHashMap<String, String>, form: String): Array<TreeView?> {
        val formElements = arrayOfNulls<TreeView>(container.formElement!!.size)
        val formKeys = ArrayList<String>()
        var i = 0

        for (form2 in container.formElement!!) {
            val key = form2.key
            if (key != null) {
                var value = ""
                if (currentForm.containsKey(key)) {
                    value = currentForm.getValue(key)
                    formKeys.add(key)
                }
                // Each field keeps the step JSON: the passed form string when non-empty, otherwise
                // the container's own jsonForStepRequest.
                formElements[i] = TreeView.Builder().key(key)
                        .jsonForStepRequest(if (form.isNotEmpty()) form else container.jsonForStepRequest)
                        .options(if (form2.options != null) form2.options else java.util.ArrayList())
                        .mcd(container.isMcd).forValidation(form2.isForValidation).label(form2.lable)
                        .editable(form2.editable).validators(form2.validators).formManager(formManager)
                        .integrityKey(container.getIntegrityKey()).serviceKey(container.getServiceKey())
                        .step(container.step.toInt()).stepCount(container.stepCount.toInt())
                        .template(form2.template).targets(form2.targets).value(value)
                        .build(false)
            }
            i++
        }

        // Payload keys that belong to the rendered step
        keyGroups[0] = Collections.unmodifiableList(formKeys)
        return formElements
    }

    /**
     * Parses a successful service response into a new FormContainer, keeps its raw JSON and clears
     * the mcd flag. If the response string is null or empty, the previously held container is
     * judged instead.
     */
    private fun handleFormResponse(response: GaltetiaResponse) {
        val s = JsonParser.toJsonString(response.response)
        if (!s.isNullOrEmpty()) {
            val container = gsonWithAdapters.getAdapter(FormContainer::class.java).fromJson(s)
            container.setJsonForStepRequest(s)
            container.isMcd = false
            formContainer = container
        }
        // Without a container parsed in this response or an earlier one, the error view is shown.
        if (formContainer?.isValid == true) {
            val formElements = formContainer!!.formElement
            // The activity closes when the returned form is valid, its first element has no
            // template and this is the last step; otherwise the screen stays as it is.
            if (!formElements.isNullOrEmpty() && formElements[0].template == null && (currentStep == stepCount)) {
                finish()
            }
        } else {
            showErrorView(findViewById<ConstraintLayout>(ViewIds.cards_change_address_container))
        }
    }

    /**
     * Replaces the first form segment with the step JSON held by the step's first field, then
     * reserializes the payload so that formPayloadJson matches what is sent.
     */
    private fun storePayload(i: Int, payload: FormPayload) {
        if (formElements.isNotEmpty() && formElements[i] != null) {
            val pageElements = formElements[i]!!

            if (pageElements.isNotEmpty()) {
                val elemetHash = pageElements[0]!!.jsonForStepRequest
                payload.getFormSegments()[0] = gson.fromJson(elemetHash, JsonElement::class.java)
                formPayloadJson = gson.toJson(payload)
                formPayload = payload
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; the positive button checks the card
     * status and the negative one only closes the dialog.
     */
    private fun showKycExpiredDialog() {
        AlertDialog.Builder(this)
                .setTitle(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_title))
                .setMessage(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_message))
                .setCancelable(false)
                .setPositiveButton(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_positive), DialogInterface.OnClickListener { _, _ -> checkCardStatus() })
                .setNegativeButton(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_negative), DismissDialogListener)
                .show()
    }

    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun renderForm() {
        // The first segment is read twice: once as its toString text to build the fields, and once
        // through JsonParser, whose text is handed to every field as step JSON and whose title
        // heads the list.
        val payload = gson.fromJson(formPayloadJson, FormPayload::class.java)
        val adapter = gsonWithAdapters.getAdapter(FormContainer::class.java)
        val container = adapter.fromJson(payload.formSegments[0].toString())
        val segmentJson = JsonParser.toJsonString(payload.formSegments[0]) ?: ""
        val pageContainer = adapter.fromJson(segmentJson)

        // Only one step is supported here, so both arrays get a single slot before
        // buildFormElements writes index 0 of each.
        formElements = arrayOfNulls(1)
        keyGroups = arrayOfNulls(1)
        // The form manager must exist before the fields are built, because each builder is given
        // it.
        formManager = FormManager.Builder().activity(this).build()
        formElements[0] = buildFormElements(container, formPayload.getpayload(), segmentJson)

        val currentElements = formElements[0]
        if (currentElements != null && currentElements.isNotEmpty()) {
            val listView = findViewById<LinearLayout>(ViewIds.card_change_address_list_container)
            // Old views are removed so that each render shows just the title followed by the
            // fields in container order, skipping null slots.
            listView.removeAllViews()
            listView.addView(createSectionTitle(pageContainer!!.title))
            for (element in currentElements) {
                if (element != null) {
                    listView.addView(element.getView())
                }
            }
        }
    }

    /**
     * On success, opens the card screen with CLEAR_TOP, which finishes activities above an
     * existing instance of it, and with no transition animation; on error, only the loading dialog
     * is hidden.
     */
    private fun checkCardStatus() {
        showLoading(false)
        cardStatusViewModel.getUserStatus().observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    hideLoadingDialog()
                    startActivity(Intent(this, BririMexCardActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION))

                }
                ResourceStatus.ERROR -> {
                    hideLoadingDialog()
                }
                else -> {
                }
            }
        }
    }

    private fun sendFormToService() {
        if (BaseActivity.isNetworkAvailable()) {
            showLoading(false)
            // applicationId is inserted without quotes, so its text becomes a raw JSON value:
            // "123" gives {"application_id": 123, "form":{...}}.
            formServiceViewModel.sendForm("""{"application_id": $applicationId, "form":$formPayloadJson}""")
                    .observe(this, {
                        when (it!!.status) {
                            ResourceStatus.SUCCESS -> {
                                val response = it.data
                                if (response != null) {
                                    handleFormResponse(response)
                                }
                                hideLoadingDialog()
                            }
                            ResourceStatus.ERROR -> {
                                // A null error message skips routing and only hides the loading
                                // dialog.
                                it.message?.apply {
                                    try {
                                        val responseData = it.message
                                        val errorModelResponse = gson.fromJson(responseData, GaltetiaOneErrorResponse::class.java)
                                        // Routing of service errors: UNKNOWN_SERVICE or
                                        // DETAILS_ALREADY_SUBMITTED closes the screen,
                                        // HARD_SESSION_EXPIRED starts the hard-session flow, HTTP
                                        // 401 goes to the unauthorized flow, KYC_EXPIRED in any
                                        // case opens the KYC dialog, and the rest becomes field
                                        // errors or a generic alert. Both session flows resend
                                        // through authCallback.
                                        when {
                                            errorModelResponse.code == "UNKNOWN_SERVICE" ||
                                                    errorModelResponse.code == "DETAILS_ALREADY_SUBMITTED" -> finish()
                                            errorModelResponse.code == "HARD_SESSION_EXPIRED" -> SessionController.onHardSessionExpired(authCallback)
                                            else -> if (it.code != 401) {
                                                if (errorModelResponse.code?.uppercase(Locale.ENGLISH) == CardEnums.UserErrorCode.KYC_EXPIRED.name) {
                                                    showKycExpiredDialog()
                                                } else if (!applyServerErrors(errorModelResponse)) {
                                                    AlertHelper.showError(this@CardsChangeAddressActivity, errorModelResponse.response, BaseActivity.isNetworkAvailable())
                                                }
                                            } else {
                                                SessionController.handleUnauthorized(screenName, authCallback)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // When the message is not a readable error body, a 401
                                        // still goes to the unauthorized flow, and any other
                                        // failure shows the error view.
                                        if (it.code == 401) {
                                            SessionController.handleUnauthorized(screenName, authCallback)
                                        } else {
                                            showErrorView(findViewById<ConstraintLayout>(ViewIds.cards_change_address_container))
                                        }
                                    }
                                }
                                hideLoadingDialog()
                            }
                            else -> {
                                // Statuses other than success and error only log the payload being
                                // sent, leaving the loading dialog shown.
                                Logger.d("FORM SERVICE", "PAYLOAD: $formPayloadJson")
                            }
                        }
                    })
        } else {
            hideLoadingDialog()
        }
    }
}
