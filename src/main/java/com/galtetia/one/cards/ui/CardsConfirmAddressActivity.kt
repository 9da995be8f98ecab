/*
 * Shows the saved address of a card application and lets the user confirm it or change it.
 * onResume loads the address form through AddressFormViewModel. A successful response is parsed
 * into label/value pairs for a RecyclerView, and a field matched without displayable text sends
 * the user straight to the change screen. The confirm button posts the confirmation and, when the
 * returned status is FIRST_TOPUP, moves on to the first top-up screen. Both requests share error
 * routing: an expired session or HTTP 401 goes to SessionController with a callback that repeats
 * the request, and KYC expiry shows a dialog that leads to a card status check.
 */
package com.galtetia.one.cards.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.form.FormContainer
import com.galtetia.one.ui.forms.FormPayload
import app.core.FieldType as FormTemplate
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.newrelic.agent.android.instrumentation.Instrumented
import app.core.AddressAdapter
import app.core.AddressFormViewModel
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.JsonParser
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import java.util.Locale
import javax.inject.Inject
import org.json.JSONObject

@Instrumented
class CardsConfirmAddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Injected by AndroidInjection.inject at the start of onCreate, so it is set before either
     * lazy view model is first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Returned by getTrackingCategory, which is also passed to
     * SessionController.handleUnauthorized.
     */
    private val screenName = "cards_confirm_address"
    private val trackingName = "cards_confirm_address"

    private lateinit var addressList: RecyclerView
    /**
     * Replaced with a new adapter on every successful form load, in setupAddressList.
     */
    private lateinit var addressAdapter: AddressAdapter
    /**
     * Plain Gson reads the outer FormPayload envelope; the typed instance below parses form
     * segments with the registered FormContainer adapter.
     */
    private var gson: Gson = Gson()
    private val typedGson: Gson = GsonBuilder()
        .registerTypeAdapter(FormContainer::class.java, TypeAdapterFormServiceKey())
        .create()
    /**
     * Raw JSON of the last successfully loaded form. While it is empty the change button does
     * nothing; it is handed on as the formServiceResponse extra.
     */
    private var formPayload = ""
    /**
     * Inserted unquoted into the request bodies, so a value of "123" produces {"application_id":
     * 123, ...}. Stays empty when the intent carries no applicationId extra.
     */
    private var applicationId = ""
    /**
     * Pairs of field label and display text, rebuilt from scratch on each parse.
     */
    private lateinit var addressEntries: ArrayList<Pair<String, String>>
    /**
     * Set just before a failed request is handed to SessionController and cleared by either
     * callback, so onResume does not start a second load while re-authorization runs. The success
     * callbacks repeat the request themselves.
     */
    private var skipReload = false

    /**
     * Lazy so the view model is created only after injection has set viewModelFactory.
     */
    private val addressViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )[AddressFormViewModel::class.java]
    }

    private val cardViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )[CardStatusViewModel::class.java]
    }

    /**
     * Callback for re-authorization started from loadAddressForm. On success the form load is
     * repeated through runOnUiThread, so it runs on the main thread whatever thread the callback
     * arrives on.
     */
    private val addressAuthCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onFailure(error: MyGaltetiaError?) {
            // Only clears the flag, so the next onResume loads the form again.
            skipReload = false
        }

        override fun onSuccess(json: JSONObject?) {
            skipReload = false
            try {
                runOnUiThread {
                    loadAddressForm()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Same pattern for the confirmation request: on success checkTopUpStatus is sent again.
     */
    private val statusAuthCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onFailure(error: MyGaltetiaError?) {
            skipReload = false
        }

        override fun onSuccess(json: JSONObject?) {
            skipReload = false
            try {
                runOnUiThread {
                    checkTopUpStatus()
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Matches each user value against the form element with the same key. A LIST_GROUP value is
     * matched to the option with that value and shown by its display value, falling back to the
     * option label. Text and phone values are shown as they stand. A value with no matching
     * element, or a list value matching no option, adds nothing and does not count as empty.
     */
    private fun parseFormPayload(payload: String) {
        formPayload = payload
        addressEntries = ArrayList<Pair<String, String>>()
        // This local shadows the field; the field already holds the raw string for the change
        // screen.
        val formPayload = gson.fromJson(payload, FormPayload::class.java)
        // Only the first form segment is read, and its elements are searched for every user value.
        val formContainer =
            typedGson.getAdapter(FormContainer::class.java).fromJson(formPayload.getFormSegments()[0].toString())
        // Any field without a displayable value sends the user to change the address
        var isValueEmpty = false
        for (userValue in formPayload.getpayload().entries) {
            for (formElement in formContainer.getFormElement()) {
                if (formElement.getTemplate() == FormTemplate.LIST_GROUP) {
                    for (option in formElement.getOptions()) {
                        if (formElement.getKey() == userValue.key && userValue.value == option.getOptionValue()) {

                            val optionDisplay = if (option.getDisplayValue().isEmpty()) {
                                option.getLable()
                            } else {
                                option.getDisplayValue()
                            }
                            if (!optionDisplay.isNullOrEmpty()) {
                                addressEntries.add(Pair(formElement.getLable(), optionDisplay))
                            }
                            // Sticky: once any matched field has no display text, the flag stays
                            // true.
                            if (isValueEmpty || optionDisplay.isNullOrEmpty()) {
                                isValueEmpty = true
                            }
                            // Leaves only the options loop, so later elements are still compared
                            // with this value.
                            break
                        }
                    }
                } else if ((formElement.getTemplate() == FormTemplate.TEXT_GROUP || formElement.getTemplate() == FormTemplate.PHONE_COUNTRY_GROUP) &&
                    formElement.getKey() == userValue.key
                ) {
                    var optionDisplay = userValue.value
                    if (formElement.getTemplate() == FormTemplate.PHONE_COUNTRY_GROUP) {
                        try {
                            // The part after the first underscore is shown, so "A_B" shows "B".
                            // Without an underscore the split has one element and index 1 throws.
                            // The catch then keeps the value, so "123" shows "123".
                            optionDisplay = userValue.value.split("_")[1]
                        } catch (e: Exception) {
                            optionDisplay = userValue.value.replace("_", " ")
                        }
                    }
                    if (!optionDisplay.isNullOrEmpty()) {
                        addressEntries.add(Pair(formElement.getLable(), optionDisplay))
                    }
                    if (isValueEmpty || optionDisplay.isNullOrEmpty()) {
                        isValueEmpty = true
                    }
                    // Here the break leaves the elements loop, so the first matching text or phone
                    // element wins.
                    break
                }
            }
        }
        // The list is filled before any navigation, so the entries found stay on screen behind the
        // change screen.
        setupAddressList()
        if (isValueEmpty) {
            // Because onResume reloads when the user comes back, this check runs again on each
            // return while a value is still missing.
            openChangeAddress()
        }
    }

    /**
     * Called on each successful load; it creates a fresh adapter rather than updating the existing
     * one.
     */
    private fun setupAddressList() {
        addressList = findViewById(R.id.cards_confirm_address_list)
        addressList.layoutManager = LinearLayoutManager(GaltetiaOneApp.appContext)
        addressAdapter = AddressAdapter()
        addressList.clipToPadding = false
        addressList.clipChildren = false
        addressAdapter.setItems(addressEntries)
        addressList.adapter = addressAdapter
    }

    private fun setupViews() {
        // Stored in the inherited dataHelper, which onClick later reads to match the back view id.
        dataHelper = ToolbarController(
            findViewById(com.galtetia.one.android.R.id.top_bar),
            "card", this
        )
        dataHelper!!.getTitleView().text = Dictionary.translate(com.galtetia.one.android.R.string.cards_confirm_address_top_label)
        // Hides the toolbar's action view.
        dataHelper!!.setViewVisible(dataHelper!!.getActionView(), false)
        this.findViewById<TextView>(ViewIds.cards_confirm_address_title)
            .setText(Dictionary.translate(com.galtetia.one.android.R.string.cards_confirm_address_title))
        this.findViewById<TextView>(ViewIds.cards_confirm_address_description).text =
            Dictionary.translate(com.galtetia.one.android.R.string.cards_confirm_address_description)
        this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_confirm).text =
            Dictionary.translate(com.galtetia.one.android.R.string.cards_confirm_address_button_confirm)
        this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_change).text =
            Dictionary.translate(com.galtetia.one.android.R.string.cards_confirm_address_button_change)

        // Both buttons route to onClick, which tells them apart by view id.
        this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_confirm)
            .setOnClickListener(this)
        this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_change)
            .setOnClickListener(this)
    }

    override fun getRootContainer(): ViewGroup? {
        return findViewById(com.galtetia.one.android.R.id.cards_confirm_address_container)
    }

    override fun getTrackingCategory(): String? {
        return screenName
    }

    override fun getTrackingLabel(): String? {
        return trackingName
    }

    override fun getActivityName(): String {
        return CardsConfirmAddressActivity::class.java.simpleName
    }

    /**
     * Matches the clicked view's id against the back view and the two buttons; a null view matches
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            dataHelper!!.getBackView().id -> {
                finish()
            }
            this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_confirm).id -> {
                checkTopUpStatus()
            }
            this.findViewById<MaterialButton>(ViewIds.cards_confirm_address_button_change).id -> {
                // Ignored until a form has loaded, since the change screen needs the raw payload.
                if (formPayload.isNotEmpty())
                    openChangeAddress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the factory is ready for any later view model
        // access.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(com.galtetia.one.android.R.layout.cards_confirm_address_activity)
        // Only the applicationId extra is read here; the form itself is loaded in onResume.
        val bundle = intent
        if (bundle != null) {
            if (bundle.extras != null) {
                bundle.extras.apply {
                    this?.getString("applicationId")?.let {
                        applicationId = it
                    }

                }
            }
        }
        setupViews()
    }

    /**
     * Each call observes a new LiveData from getAddressForm, tied to this activity's lifecycle.
     */
    private fun loadAddressForm() {
        showLoading(false)
        addressViewModel.getAddressForm("{\"application_id\": $applicationId, \"form\":{}}")
            .observe(this, object : Observer<Resource<out JsonElement>> {
                override fun onChanged(resource: Resource<out JsonElement>) {
                    when (resource.status) {
                        ResourceStatus.SUCCESS -> {
                            resource.data?.let {
                                // An empty or null conversion skips parsing and leaves the current
                                // list as it is.
                                val type = JsonParser.toJsonString(it)
                                if (!type.isNullOrEmpty() && type.isNotEmpty()) {
                                    parseFormPayload(type)
                                }
                            }
                            // The loading dialog is hidden on success even when the response
                            // carried no data.
                            hideLoadingDialog()
                        }
                        ResourceStatus.ERROR -> {
                                try {
                                    val errorResponse = JsonParser.fromJson(resource.message, GaltetiaOneErrorResponse::class.java)
                                    // Order matters: an expired hard session is checked before
                                    // HTTP 401, and KYC expiry only when neither applies. Codes
                                    // are upper-cased with Locale.ENGLISH so the match with the
                                    // enum name does not depend on the device locale. A message
                                    // that fails to parse skips only the error-code checks.
                                    if (errorResponse?.code == "HARD_SESSION_EXPIRED") {
                                        skipReload = true
                                        SessionController.handleSessionExpired(addressAuthCallback)
                                    } else if (resource.code != null && resource.code!!.toInt() == 401) {
                                        skipReload = true
                                        SessionController.handleUnauthorized(getTrackingCategory(), addressAuthCallback)
                                    } else if (errorResponse?.code
                                            ?.uppercase(Locale.ENGLISH) == CardEnums.UserErrorCode.KYC_EXPIRED.name
                                    ) {
                                        showKycExpiredDialog()
                                    }
                                } catch (e: Exception) {
                                }
                            // Runs after the catch, so the loading dialog closes whichever error
                            // path was taken.
                            hideLoadingDialog()
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
            })
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The positive one checks the
     * card user status; the negative one only closes the dialog.
     */
    private fun showKycExpiredDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(Dictionary.translate(com.galtetia.one.android.R.string.cards_kyc_expired_alert_dialog_title))
            .setMessage(Dictionary.translate(com.galtetia.one.android.R.string.cards_kyc_expired_alert_dialog_message))
            .setPositiveButton(
                Dictionary.translate(com.galtetia.one.android.R.string.cards_kyc_expired_alert_dialog_positive),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        checkCardUserStatus()
                    }
                }
            )
            .setNegativeButton(
                Dictionary.translate(com.galtetia.one.android.R.string.cards_kyc_expired_alert_dialog_negative),
                DismissListener
            )
            .setCancelable(false)
            .show()
    }


    /**
     * Error responses only close the loading dialog, and the user stays on this screen.
     */
    private fun checkCardUserStatus() {
        showLoading(false)
        cardViewModel.getUserStatus().observe(this, object : Observer<Resource<CardUserStatus>> {
            override fun onChanged(resource: Resource<CardUserStatus>) {
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        hideLoadingDialog()
                        // CLEAR_TOP removes the activities above an existing BririMexCardActivity
                        // in the task instead of stacking a new one over them.
                        startActivity(
                            Intent(this@CardsConfirmAddressActivity, BririMexCardActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        )
                    }
                    ResourceStatus.ERROR -> {
                        hideLoadingDialog()
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        })
    }

    /**
     * Sends the confirmation for applicationId. Only a FIRST_TOPUP status leads on, compared after
     * upper-casing so "first_topup" matches. Any other status, or missing data, just closes the
     * loading dialog.
     */
    private fun checkTopUpStatus() {
        showLoading(false)
        addressViewModel.confirmAddress("{\"application_id\": $applicationId}")
            .observe(this, object : Observer<Resource<CardUserStatus>> {
                override fun onChanged(resource: Resource<CardUserStatus>) {
                    when (resource.status) {
                        ResourceStatus.SUCCESS -> {
                            resource.data?.let {
                                if (it.status?.uppercase(Locale.ENGLISH) == CardEnums.CardStatus.FIRST_TOPUP.name) {
                                    hideLoadingDialog()
                                    // The top-up screen gets default form content from
                                    // CardFormDefaults rather than this screen's payload.
                                    startActivity(
                                        Intent(this@CardsConfirmAddressActivity, BririMexCardFirstTopUpActivity::class.java)
                                            .putExtra("formPayload", CardFormDefaults.getFormPayload())
                                            .putExtra("applicationId", applicationId)
                                    )
                                    // Finished so that Back from the top-up screen does not return
                                    // here.
                                    finish()
                                } else {
                                    hideLoadingDialog()
                                }
                            }
                            hideLoadingDialog()
                        }
                        ResourceStatus.ERROR -> {
                                try {

                                    // Same routing as in loadAddressForm, but re-authorization
                                    // repeats the confirmation through statusAuthCallback.
                                    var errorResponse = JsonParser.fromJson(resource.message, GaltetiaOneErrorResponse::class.java)

                                    if (errorResponse?.code == "HARD_SESSION_EXPIRED") {
                                        skipReload = true
                                        SessionController.handleSessionExpired(statusAuthCallback)
                                    } else if (resource.code != null && resource.code!!.toInt() == 401) {
                                        skipReload = true
                                        SessionController.handleUnauthorized(getTrackingCategory(), statusAuthCallback)
                                    } else if (errorResponse?.code?.uppercase(Locale.ENGLISH) == CardEnums.UserErrorCode.KYC_EXPIRED.name) {
                                        showKycExpiredDialog()
                                    }

                                } catch (e: Exception) {
                                }
                            hideLoadingDialog()
                        }
                        else -> {
                            // Do nothing
                        }
                    }

                }
            })
    }

    /**
     * This activity stays on the stack, so returning triggers onResume and reloads the form.
     */
    private fun openChangeAddress() {
        startActivity(
            Intent(this, CardsChangeAddressActivity::class.java)
                .putExtra("formServiceResponse", formPayload)
                .putExtra("applicationId", applicationId)
        )
    }

    /**
     * Also performs the first load after onCreate. It is skipped while a re-authorization started
     * by a failed request is pending.
     */
    override fun onResume() {
        super.onResume()
        if (!skipReload)
            loadAddressForm()
    }
}
