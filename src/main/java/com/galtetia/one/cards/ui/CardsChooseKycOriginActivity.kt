/*
 * Runs the identity-check entry screen: the user picks the country that issued their document and
 * a document type, and the screen then asks for a provider token and opens the capture screen. If
 * a passport or national ID choice is already stored for the current user, onCreate skips the form
 * and goes straight to fetchKycToken. Otherwise setupToolbarAndObserve binds the texts and loads
 * the country list, buildForm turns it into two list fields, and the button's saveSelections
 * writes the choices to PreferenceStore. fetchKycToken reads those stored values to build its
 * request. The capture screen's result comes back through onActivityResult, which can retry the
 * token, start the application or show the form again.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import app.core.DrawableUtils
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.KycCountries
import com.galtetia.one.cards.utility.CardFormDefaults
import app.core.PreferenceStore
import com.galtetia.one.controller.SessionController
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.form.FormContainer
import app.core.FormData as FormElement
import app.core.FormData.Builder as FormElementBuilder
import app.core.DynamicFormManager as FormManager
import app.core.DynamicFormManager.Builder as FormManagerBuilder
import app.core.FieldType as FormTemplate
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.newrelic.agent.android.instrumentation.Instrumented
import app.core.AlertHelper
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.FormEvent2 as FormEvent
import app.core.Logger
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import javax.inject.Inject

@Instrumented
class CardsChooseKycOriginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set by AndroidInjection.inject in onCreate; the lazy viewModel reads it, so nothing may
     * touch viewModel before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Filled with the translated screen title in setupToolbarAndObserve and shown in the toolbar
     * title view.
     */
    private var title: String = ""
    private lateinit var button: Button
    /**
     * Filled by buildForm with one slot per form entry, in form order. It stays empty until the
     * countries load, and then the loop in saveSelections finds nothing invalid.
     */
    private var formElements: Array<FormElement?> = arrayOf()
    /**
     * Built in buildForm just before buildElements, because every element builder is handed this
     * manager.
     */
    private var formManager: FormManager? = null
    /**
     * Created on first access through the injected factory, and scoped to this activity by
     * ViewModelProvider.
     */
    private val viewModel: CardStatusViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java) }
    private val screenName: String = CARDS_CHOOSE_KYC_ORIGIN_SCREEN_NAME
    private val trackingName: String = CARDS_CHOOSE_KYC_ORIGIN_TRACKING_NAME
    private var payload: String = ""
    private var gson: Gson = Gson()

    /**
     * Used after the session is renewed from a token-request error. On success it retries
     * fetchKycToken(false), so a second error is handled in place instead of closing the screen.
     * Failure is ignored.
     */
    private val sessionRetryCallback = object : AuthorizationCallBack {
        override fun onSuccess(json: JSONObject?) {
            runOnUiThread { fetchKycToken(false) }
        }

        override fun onFailure(error: MyGaltetiaError?) {}
    }

    /**
     * Used after the session is renewed from a country-list error. On success it reruns the whole
     * toolbar, text and country-list setup on the UI thread.
     */
    private val screenRefreshCallback = object : AuthorizationCallBack {
        override fun onSuccess(json: JSONObject?) {
            runOnUiThread { setupToolbarAndObserve() }
        }

        override fun onFailure(error: MyGaltetiaError?) {}
    }

    /**
     * BaseActivity gets the screen's root layout through this container id.
     */
    override fun getRootContainer(): ViewGroup? =
        findViewById<ViewGroup>(R.id.cards_choose_kyc_origin_container)

    override fun getTrackingCategory(): String = screenName

    override fun getTrackingLabel(): String = trackingName

    /**
     * Reported name is the class's simple name, so renaming the class changes it.
     */
    override fun getActivityName(): String = CardsChooseKycOriginActivity::class.java.simpleName

    override fun onReconnected() = Unit

    /**
     * Injection runs before super.onCreate so the factory is ready. The content container starts
     * invisible and only buildForm makes it visible. With a stored document type the token is
     * fetched with shouldFinishActivity true, so any error closes the screen instead of falling
     * back to the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.activity_cards_choose_kyc_origin)
        findViewById<ConstraintLayout>(ViewIds.cards_choose_kyc_origin_container).visibility = View.INVISIBLE
        if (hasDocumentSelected()) {
            fetchKycToken(true)
        } else {
            showLoading(false)
            setupToolbarAndObserve()
        }
    }

    override fun onClick(view: View?) {
        // Only the toolbar back button is handled. It goes to the cards screen, the same as the
        // system back key.
        if (view?.id == dataHelper!!.backButton().id) {
            openCardsActivity()
        }
    }

    /**
     * Only results for REQUEST_CHOOSE_KYC_ORIGIN, the capture screen started from fetchKycToken,
     * are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHOOSE_KYC_ORIGIN) {
            // The capture screen reported an error: the form is hidden again and the token is
            // re-requested with shouldFinishActivity true, so a failing retry closes this screen.
            if (resultCode == REQUEST_CHOOSE_KYC_ERROR) {
                findViewById<ConstraintLayout>(ViewIds.cards_choose_kyc_origin_container).visibility = View.INVISIBLE
                fetchKycToken(true)
            } else if (resultCode == RESULT_OK) {
                // The photos were taken: the check starts, and the cards screen shows it awaiting its result.
                viewModel.startApplication("{}").observe(this) { if (it.status != ResourceStatus.LOADING) openCardsActivity() }
            } else if (PreferenceStore.getString(CARDS_KYC_DOCUMENT_TYPE_KEY + CardFormDefaults.userKeySuffix()) == "") {
                // Any other result, such as a cancel, shows the form again only when no document
                // type is stored for this user. When one is stored, nothing changes on screen.
                findViewById<ConstraintLayout>(ViewIds.cards_choose_kyc_origin_container).visibility = View.INVISIBLE
                showLoading(false)
                setupToolbarAndObserve()
            }
        }
    }

    override fun onBackPressed() {
        openCardsActivity()
    }

    private fun openCardsActivity() {
        // CLEAR_TOP reuses an existing BririMexCardActivity in the task and finishes every
        // activity above it, this one included.
        this.startActivity(Intent(this, BririMexCardActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION))
    }

    /**
     * Needs the layout to be set already, since it looks up the toolbar, texts and button. It can
     * run again through screenRefreshCallback after a session renewal.
     */
    private fun setupToolbarAndObserve() {
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.backButton().setImageDrawable(DrawableUtils.tintedDrawable(R.drawable.ic_arrow_back, R.color.black100, true))
        title = Dictionary.translate(R.string.cards_choose_kyc_origin_title)
        dataHelper!!.titleView().text = title
        dataHelper!!.titleView().setTextColor(ContextCompat.getColor(this, R.color.text))
        bindTexts()
        // SUCCESS with data builds the form, while SUCCESS with null data leaves the container
        // invisible. ERROR goes through session handling. Any other status only logs the payload
        // field.
        viewModel.kycCountries().observe(this, Observer { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    if (resource.data != null) buildForm(resource.data)
                }
                ResourceStatus.ERROR -> {
                    if (resource.error != null) {
                        try {
                            // The error body arrives as a JSON string and is parsed into
                            // GaltetiaOneErrorResponse; if parsing throws, the catch below takes
                            // over.
                            val error = gson.fromJson(resource.error, GaltetiaOneErrorResponse::class.java)
                            // Order matters: a hard session expiry is checked before HTTP 401,
                            // UNKNOWN_SERVICE closes the screen, and any other non-empty code
                            // shows its response as an alert. An error body that fails to parse
                            // closes the screen, and loading is hidden in every case.
                            if (error.code == "HARD_SESSION_EXPIRED") {
                                SessionController.handleHardSessionExpired(screenRefreshCallback)
                            } else {
                                if (resource.code != null && resource.code == 401) {
                                    SessionController.handleUnauthorized(getTrackingCategory(), screenRefreshCallback)
                                } else {
                                    if (error.code == "UNKNOWN_SERVICE") {
                                        finish()
                                    } else {
                                        if (error.code != null && error.code!!.isNotEmpty()) {
                                            AlertHelper.showAlert(this, error.response, BaseActivity.isNetworkAvailable())
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger.d("FORM SERVICE", "Countries error could not be parsed: ${e.message}")
                            finish()
                        }
                    }
                    // Runs after every error branch, including those that called finish(), so the
                    // loading dialog never stays up.
                    hideLoadingDialog()
                }
                else -> {
                    Logger.d("FORM SERVICE", "PAYLOAD: $payload")
                }
            }
        })
        // The button is looked up and wired here, so it does nothing until this setup has run.
        button = findViewById(R.id.card_choose_kyc_origin_button)
        button.text = Dictionary.translate(R.string.cards_choose_kyc_origin_button)
        button.setOnClickListener {
            // The event is posted before validation, so it goes out even when the selections turn
            // out invalid.
            EventBus.getDefault().post(FormEvent(346079))
            saveSelections()
        }
    }

    /**
     * Each static text on the screen is set from Dictionary, so the layout's own text is replaced
     * by the translated one.
     */
    private fun bindTexts() {
        findViewById<TextView>(ViewIds.card_choose_kyc_subtitle_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_subtitle)
        findViewById<TextView>(ViewIds.card_choose_kyc_description_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_description)
        findViewById<TextView>(ViewIds.card_choose_kyc_steps_title_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_steps_title)
        findViewById<TextView>(ViewIds.card_choose_kyc_step_one_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_step_one)
        findViewById<TextView>(ViewIds.card_choose_kyc_step_two_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_step_two)
        findViewById<TextView>(ViewIds.card_choose_kyc_step_three_text).text = Dictionary.translate(R.string.cards_choose_kyc_origin_step_three)
        findViewById<TextView>(ViewIds.card_choose_kyc_footer_text).apply {
            // The footer text is built with the terms-and-conditions phrase highlighted and linked
            // to TERMS_AND_CONDITIONS_URL, with its own translated title.
            text = CardFormDefaults.buildLinkText(this@CardsChooseKycOriginActivity,
                Dictionary.translate(R.string.cards_choose_kyc_origin_footer),
                Dictionary.translate(R.string.cards_terms_and_conditions_highlight),
                TERMS_AND_CONDITIONS_URL,
                Dictionary.translate(R.string.cards_terms_and_conditions_highlight_title))
            // Without LinkMovementMethod, link spans in a TextView do not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Builds the form locally instead of receiving it from a service: a country list and a
     * document-type list. The form is serialised to JSON and handed to each element, then rendered
     * into the list container.
     */
    private fun buildForm(response: KycCountries?) {
        // The fixed container values go into every element. step and stepCount must be numeric
        // strings, because buildElements converts them with toInt().
        val formContainer = FormContainer().apply {
            isMcd = false
            integrityKey = "1234567890"
            serviceKey = "fake@adapter"
            step = "1"
            stepCount = "1"
            title = Dictionary.translate(R.string.cards_kyc_origin_title)
        }

        // The order in which the two forms are added sets both the on-screen order and the order
        // of formElements.
        formContainer.setFormElement(ArrayList<FormContainer.Form>().also { formContainerList ->
            FormContainer.Form().apply {
                setEditable(false)
                key = KYC_FORM_KEY_COUNTRY
                lable = Dictionary.translate(R.string.cards_kyc_origin_country_label)
                title = EMPTY_STRING
                template  = FormTemplate.LIST_GROUP
                validators = arrayListOf(FormContainer.Form.Validator().apply {
                    type = FormTemplate.VALIDATOR_REQUIRED
                    message = Dictionary.translate(R.string.cards_kyc_origin_country_error)
                })
                // One option per returned country. A null response, a null list or an empty list
                // leaves the country field with no options.
                options = ArrayList<FormContainer.Form.Options>().also { optionsList ->
                    response?.let { kycCountries ->
                        kycCountries.countries?.let { kycCountryList ->
                            if (kycCountryList.isNotEmpty()) {
                                kycCountries.countries?.forEach { kycCountry ->
                                    optionsList.add(FormContainer.Form.Options().apply {
                                        displayValue = kycCountry.name
                                        lable = kycCountry.name
                                        optionValue = kycCountry.code
                                        // Preselection compares codes ignoring case: an api
                                        // country code of "ar" preselects the country with code
                                        // "AR".
                                        isPreSelected = SettingsController.getInstance().apiCountry.code.equals(kycCountry.code, true)
                                        message = EMPTY_STRING
                                    })
                                }
                            }
                        }
                    }
                }
            }.apply { formContainerList.add(this) }

            FormContainer.Form().apply {
                setEditable(false)
                key = KYC_FORM_KEY_DOCUMENT_TYPE
                lable = Dictionary.translate(R.string.cards_kyc_origin_document_label)
                title = EMPTY_STRING
                template = FormTemplate.LIST_GROUP
                validators = arrayListOf(FormContainer.Form.Validator().apply {
                    type = FormTemplate.VALIDATOR_REQUIRED
                    message = Dictionary.translate(R.string.cards_kyc_origin_document_error)
                })
                // The document field offers a single option, the national ID, and preselects it.
                // hasDocumentSelected also accepts a stored passport value.
                options = ArrayList<FormContainer.Form.Options>().also { optionsList ->
                    optionsList.add(FormContainer.Form.Options().apply {
                        displayValue = Dictionary.translate(R.string.cards_kyc_origin_document_option_label)
                        lable = Dictionary.translate(R.string.cards_kyc_origin_document_option_label)
                        optionValue = KYC_FORM_NATIONAL_ID
                        isPreSelected = true
                        message = EMPTY_STRING
                    })
                }
            }.apply { formContainerList.add(this) }
        })
        // This local JSON hides the payload field. Because it is never empty, buildElements always
        // uses it instead of formContainer.jsonForStepRequest.
        val payload = gson.toJson(formContainer)
        // Must run before buildElements, which passes formManager into each element builder.
        formManager = FormManagerBuilder().activity(this).build()
        formElements = buildElements(formContainer, LinkedHashMap(), payload)
        // The list is cleared before rows are added, so a rebuild does not duplicate them. The
        // title view goes first, then each non-null element's view in form order.
        if (formElements.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.card_choose_kyc_origin_list_container).removeAllViews()
            findViewById<LinearLayout>(ViewIds.card_choose_kyc_origin_list_container).addView(createTitleView())
            formElements.forEach { formElement ->
                if (formElement != null) {
                    findViewById<LinearLayout>(ViewIds.card_choose_kyc_origin_list_container).addView(formElement.view)
                }
            }
        }
        // The container becomes visible only here. post delays the focus request on the header
        // image until after the pending layout pass.
        findViewById<ConstraintLayout>(ViewIds.cards_choose_kyc_origin_container).apply {
            visibility = View.VISIBLE
            post {
                this@CardsChooseKycOriginActivity.findViewById<ImageView>(ViewIds.card_choose_kyc_header_image).requestFocus()
            }
        }
        hideLoadingDialog()
    }

    /**
     * Returns an array the same size as the form list. An entry with a null key leaves a null
     * slot, but index still advances so positions match the form list. buildForm passes an empty
     * map, so every element gets an empty value.
     */
    private fun buildElements(formContainer: FormContainer,
                              selectedFormOptionsMap: LinkedHashMap<String, String>,
                              formStepRequests: String): Array<FormElement?> {
        val formElements = arrayOfNulls<FormElement>(formContainer.getFormElement().size)
        val selectedIds = ArrayList<String>()
        // A non-empty formStepRequests wins, and the container's own step JSON is the fallback
        // when it is empty.
        val length = formStepRequests.length
        var selectedId = EMPTY_STRING
        var index = 0
        for (formObject in formContainer.getFormElement()) {
            val id = formObject.key
            if (id != null) {
                if (selectedFormOptionsMap.containsKey(id)) {
                    selectedId = selectedFormOptionsMap.getValue(id)
                    selectedIds.add(id)
                }

                // step and stepCount go through toInt(), which throws NumberFormatException for
                // non-numeric text.
                formElements[index] = FormElementBuilder().key(id)
                    .jsonForStepRequest(if (length > 0) formStepRequests else formContainer.jsonForStepRequest)
                    .options(formObject.getOptions() ?: ArrayList<FormContainer.Form.Options>())
                    .mcd(formContainer.isMcd())
                    .forValidation(formObject.isForValidation)
                    .label(formObject.getLable())
                    .editable(formObject.getEditable())
                    .validators(formObject.getValidators())
                    .formManager(formManager)
                    .integrityKey(formContainer.getIntegrityKey())
                    .serviceKey(formContainer.getServiceKey())
                    .step(formContainer.step.toInt())
                    .stepCount(formContainer.stepCount.toInt())
                    .template(formObject.getTemplate())
                    .targets(formObject.targets)
                    .value(selectedId).apply {
                        // title is only set when non-empty. Both forms built here use an empty
                        // title, so the builder's default is kept.
                        if (!formObject.title.isNullOrEmpty()) {
                            title(formObject.title)
                        }
                    }
                    .build(false)
            }
            index++
        }
        return formElements
    }

    /**
     * Only elements whose shouldValidate() is true are checked. Because of the short-circuit &&,
     * once one element fails, the later ones are neither validated nor stored. Valid choices are
     * written one by one under per-user keys, so the country can be saved even if the document
     * type then fails.
     */
    private fun saveSelections() {
        var isSelectionsValid = true
        for (formElement in formElements) {
            if (formElement != null && formElement.shouldValidate()) {
                isSelectionsValid = isSelectionsValid && formElement.validate()
                if (isSelectionsValid) {
                    if (formElement.key == KYC_FORM_KEY_COUNTRY) {
                        PreferenceStore.putString(CARDS_KYC_COUNTRY_KEY + CardFormDefaults.userKeySuffix(), formElement.value())
                    }
                    if (formElement.key == KYC_FORM_KEY_DOCUMENT_TYPE) {
                        PreferenceStore.putString(CARDS_KYC_DOCUMENT_TYPE_KEY + CardFormDefaults.userKeySuffix(), formElement.value())
                    }
                } else {
                    formElement.view.clearFocus()
                    formElement.view.post(FormFocusRunnable(formElement))
                }
            }
        }
        // The token is fetched only when every checked element passed. shouldFinishActivity is
        // false, so errors show alerts or trigger session handling instead of closing the screen.
        if (isSelectionsValid) {
            fetchKycToken(false)
        }
    }

    /**
     * Builds the request by joining the stored values into a JSON string. A stored "AR" and
     * "nationalId" give {"countryCode": "AR","documentType": "nationalId"}. When nothing is
     * stored, the fields contain whatever PreferenceStore.getString returns.
     */
    private fun fetchKycToken(shouldFinishActivity: Boolean) {
        showLoading(false)
        val payloadString = "{\"countryCode\": \"" + PreferenceStore.getString(CARDS_KYC_COUNTRY_KEY + CardFormDefaults.userKeySuffix()) +
                "\",\"documentType\": \"" + PreferenceStore.getString(CARDS_KYC_DOCUMENT_TYPE_KEY + CardFormDefaults.userKeySuffix()) + "\"}"
        // SUCCESS stores the response's sdkToken under "kycProviderToken" and opens the capture
        // screen for a result, which comes back to onActivityResult. Other non-error statuses are
        // ignored.
        viewModel.requestKycToken(payloadString).observe(this, Observer { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    PreferenceStore.putString("kycProviderToken", resource.data!!.asJsonObject["sdkToken"].asString)
                    hideLoadingDialog()
                    this.startActivityForResult(Intent(this, GaltetiaCardKycEGActivity::class.java), REQUEST_CHOOSE_KYC_ORIGIN)
                }
                ResourceStatus.ERROR -> {
                    hideLoadingDialog()
                    // When called from onCreate or from a capture error, any failure closes the
                    // screen without reading the error body.
                    if (shouldFinishActivity) {
                        finish()
                    } else {
                        try {
                            if (resource.error != null) {
                                val error = gson.fromJson(resource.error, GaltetiaOneErrorResponse::class.java)
                                // Uses the same order as the country-list handler but has no
                                // UNKNOWN_SERVICE case. A renewed session retries through
                                // sessionRetryCallback.
                                if (error.code == "HARD_SESSION_EXPIRED") {
                                    SessionController.handleHardSessionExpired(sessionRetryCallback)
                                } else {
                                    if (resource.code != null && resource.code == 401) {
                                        SessionController.handleUnauthorized(getTrackingCategory(), sessionRetryCallback)
                                    } else {
                                        if (error.code != null && error.code!!.isNotEmpty()) {
                                            AlertHelper.showAlert(this, error.response, BaseActivity.isNetworkAvailable())
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // If the error body cannot be parsed, a 401 still triggers
                            // unauthorized handling, and any other code fails silently.
                            if (resource.code == 401) SessionController.handleUnauthorized(getTrackingCategory(), sessionRetryCallback)
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Creates the header shown above the form rows: upper-case 12sp medium text in the primary
     * color, with 4dp extra line spacing and 16dp top and 8dp bottom padding.
     */
    private fun createTitleView(): TextView {
        return AppCompatTextView(this).apply {
            text = Dictionary.translate(R.string.cards_kyc_origin_title)
            setTextColor(ContextCompat.getColor(this@CardsChooseKycOriginActivity, R.color.primary_color))
            setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics), 1f)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setAllCaps(true)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setPadding(0, CardFormDefaults.dpToPx(16, resources.displayMetrics), 0, CardFormDefaults.dpToPx(8, resources.displayMetrics))
        }
    }

    /**
     * True only when the stored value for the current user exactly equals "passport" or
     * "nationalId". An empty or any other value returns false and leads to the form.
     */
    private fun hasDocumentSelected(): Boolean {
        val selectedOption = PreferenceStore.getString(CARDS_KYC_DOCUMENT_TYPE_KEY + CardFormDefaults.userKeySuffix())
        return KYC_FORM_PASSPORT == selectedOption || KYC_FORM_NATIONAL_ID == selectedOption
    }

    /**
     * The KYC preference keys get CardFormDefaults.userKeySuffix() appended wherever they are
     * used, so each user's choices are stored separately.
     */
    companion object {
        private const val EMPTY_STRING = ""
        private const val CARDS_CHOOSE_KYC_ORIGIN_SCREEN_NAME = "card_choose_kyc_origin"
        private const val CARDS_CHOOSE_KYC_ORIGIN_TRACKING_NAME = "card_choose_kyc_origin"
        private const val CARDS_KYC_COUNTRY_KEY = "cardsKycCountry_"
        private const val CARDS_KYC_DOCUMENT_TYPE_KEY = "cardsKycDocument_"
        private const val KYC_FORM_KEY_COUNTRY = "countries"
        private const val KYC_FORM_KEY_DOCUMENT_TYPE = "documentType"
        private const val KYC_FORM_NATIONAL_ID = "nationalId"
        private const val KYC_FORM_PASSPORT = "passport"
        private const val TERMS_AND_CONDITIONS_URL = "galtetia_cards_terms_and_conditions"
        /**
         * REQUEST_CHOOSE_KYC_ORIGIN is the request code for the capture screen.
         * REQUEST_CHOOSE_KYC_ERROR is a result code it can return, and it differs from RESULT_OK
         * (-1) and RESULT_CANCELED (0).
         */
        private const val REQUEST_CHOOSE_KYC_ORIGIN = 351
        private const val REQUEST_CHOOSE_KYC_ERROR = 444
    }
}
