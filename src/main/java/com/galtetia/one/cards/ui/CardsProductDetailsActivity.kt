/*
 * Shows one card product passed in the launching intent, lists its detail rows, and lets the user
 * apply for it when the product is active. onCreate reads the product, binds its text and inflated
 * detail rows, and sets up the toolbar. Tapping the action button submits an application through
 * the apply view model and, on success, opens the next screen chosen by the returned application
 * status. Error messages are parsed as a JSON error response and routed to session renewal,
 * re-authorization, an alert or a KYC-expired dialog. productId keeps the last submitted id so the
 * authorization callback can resubmit it.
 */
package com.galtetia.one.cards.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardProduct
import com.galtetia.one.cards.models.CardProductDetail
import com.galtetia.one.cards.models.JPCardApplication
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AlertHelper
import app.core.ApplyViewModel
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as its own click listener: onClick tells the toolbar back button and the action button
 * apart by comparing view ids.
 */
class CardsProductDetailsActivity : BaseActivity(), View.OnClickListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily on first use, after onCreate has injected viewModelFactory; ViewModelProvider
     * returns the same instance for this activity across configuration changes.
     */
    private val applyViewModel: ApplyViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(ApplyViewModel::class.java)
    }
    private val statusViewModel: CardStatusViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(CardStatusViewModel::class.java)
    }
    /**
     * Assigned only when the intent carries a CardProduct; otherwise the activity finishes and the
     * field stays unassigned.
     */
    private lateinit var product: CardProduct
    /**
     * Reported as the tracking category, and also passed to requestAuthorization when a 401
     * arrives.
     */
    private val screenTypeKey = "card_product_details_screen_type"
    private val screenPathKey = "card_products_details_screen_path"
    private var gson = Gson()
    /**
     * Set by applyForProduct so authCallback can resubmit the same product after renewal or
     * authorization; empty until the first submit.
     */
    private var productId = "";

    /**
     * Stateless listener shared by the KYC dialog's negative button; it only dismisses the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun getRootContainer(): ViewGroup? =
        findViewById(R.id.cards_product_details_parent)

    override fun getTrackingCategory(): String = screenTypeKey

    override fun getActivityName(): String = CardsProductDetailsActivity::class.java.simpleName

    override fun getTrackingLabel() = screenPathKey

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, as dagger.android expects for activities, so
        // viewModelFactory is set before the lazy view models can be read.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.cards_product_details_activity)
        val intent = intent

        val data = intent?.getParcelableExtra<CardProduct>("card_product")

        // finish() does not stop this method, so the toolbar setup below still runs even when no
        // product was passed.
        if (intent == null || data == null) {
            finish()
        } else {
            product = data
            bindProductDetails()
        }

        // The toolbar is configured in both branches, with its action button hidden; onClick later
        // compares clicks against its backButton id.
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackground(R.color.white)
        dataHelper!!.titleView.text =
            Dictionary.translate(R.string.cards_product_details_title)
        dataHelper!!.setButtonVisibility(dataHelper!!.actionButton, false)
    }

    /**
     * Requires product to be assigned; every view lookup goes through findCachedView, so repeated
     * lookups of the action button reuse one view.
     */
    private fun bindProductDetails() {
        (findCachedView(ViewIds.cards_product_details_title_text) as TextView).text =
            product.title

        (findCachedView(ViewIds.cards_product_details_subtitle_text) as TextView).text =
            product.slogan

        (findCachedView(ViewIds.cards_product_details_subtitle_two_text) as TextView).text =
            product.subtitle

        (findCachedView(ViewIds.cards_product_details_subtitle_duration_text) as TextView).text =
            product.subtitle_duration

        populateDetails(product.details)

        // A null active flag counts as inactive. Only active products get this click listener, so
        // onClick's apply branch can only be reached for them.
        when (product.active ?: false) {
            true -> {
                (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).text =
                    Dictionary.translate(R.string.cards_product_details_apply_button)

                (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).isEnabled =
                    true

                (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).setOnClickListener(
                    this
                )
            }
            false -> {
                (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).text =
                    Dictionary.translate(R.string.cards_product_details_coming_soon_button)

                (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).isEnabled =
                    false
            }
        }
    }

    private fun populateDetails(details: ArrayList<CardProductDetail>?) {
        // A null or empty list leaves the description container untouched.
        if (details == null || details.isEmpty()) return

        details.forEach { detail ->
            val detailView: View =
                View.inflate(GaltetiaOneApp.appContext, R.layout.card_products_details_item, null)

            val cardProductDetailIconItem =
                detailView.findViewById<AppCompatImageView>(R.id.card_product_detail_icon_item)
            val cardProductDetailSpaceItem =
                detailView.findViewById<LinearLayout>(R.id.card_product_detail_space_item)
            val cardProductDetailTitleItem =
                detailView.findViewById<TextView>(R.id.card_product_detail_title_item)
            val cardProductDetailSubTitleItem =
                detailView.findViewById<TextView>(R.id.card_product_detail_subtitle_item)

            cardProductDetailTitleItem.text = detail.title

            // Whitespace-only text counts as empty: a description of "  " trims to "" and hides
            // the subtitle, while null also gives GONE through orEmpty.
            cardProductDetailSubTitleItem.visibility =
                if (detail.description?.trim().orEmpty().isEmpty()) View.GONE else View.VISIBLE
            cardProductDetailSubTitleItem.text =
                detail.description?.let { CardFormDefaults.formatHtml(it) } ?: ""

            // Without an icon, both the icon and its spacer are hidden; otherwise loadIcon gets
            // the spacer too, so it can manage that view itself.
            if (detail.icon.isNullOrEmpty()) {
                cardProductDetailSpaceItem.visibility = View.GONE
                cardProductDetailIconItem.visibility = View.GONE
            } else {
                CardFormDefaults.loadIcon(
                    cardProductDetailIconItem,
                    detail.icon,
                    cardProductDetailSpaceItem
                )
            }
            (findCachedView(ViewIds.cards_product_details_description_container) as LinearLayoutCompat).addView(
                detailView
            )
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            dataHelper!!.backButton.id -> {
                onBackPressed()
            }
            (findCachedView(ViewIds.cards_product_details_action_button) as AppCompatButton).id -> {
                try {
                    // A null or empty product id skips the submit, and nothing is shown to the
                    // user.
                    if ((product.id ?: "").isNotEmpty()) {
                        applyForProduct(product.id!!)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Stores the id, shows the loading dialog, and observes the LiveData returned by submit. Each
     * state change is handled in the observer below, and non-terminal statuses are ignored.
     */
    private fun applyForProduct(productID: String) {
        productId = productID
        showLoading(false)
        // The id is inserted without quotes, so "42" produces the body {"product_id": 42}.
        applyViewModel.submit("{\"product_id\": $productID}").observe(this, Observer {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    hideLoadingDialog()
                    // The result code is set before the next screen opens, so whoever started this
                    // activity receives 200 once it finishes.
                    setResult(200)
                    (it.data as JPCardApplication).let { cardApplication ->
                        when (cardApplication.status?.uppercase(Locale.ENGLISH)) {
                            // Only this branch passes a form payload along with the application
                            // id; each branch finishes this activity so back navigation skips it.
                            CardEnums.ApplicationType.FIRST_TOPUP.name -> {
                                startActivity(
                                    Intent(this, BririMexCardFirstTopUpActivity::class.java)
                                        .putExtra(
                                            "formPayload",
                                            CardFormDefaults.defaultFormPayload()
                                        )
                                        .putExtra(
                                            "applicationId",
                                            cardApplication.id
                                        )
                                )

                                this.finish()
                            }
                            CardEnums.ApplicationType.DELIVERY_ADDRESS.name -> {
                                startActivity(
                                    Intent(this, CardsConfirmAddressActivity::class.java)
                                        .putExtra(
                                            "applicationId",
                                            cardApplication.id
                                        )
                                )

                                this.finish()
                            }
                            CardEnums.ApplicationType.APPLICATION_DETAILS.name -> {
                                startActivity(
                                    Intent(this, CardsApplicationDetailsActivity::class.java)
                                        .putExtra(
                                            "applicationId",
                                            cardApplication.id
                                        )
                                )

                                this.finish()
                            }
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    hideLoadingDialog()
                    // A null message shows nothing beyond hiding the loading dialog.
                    it.message?.let { message ->
                        try {
                            val response =
                                gson.fromJson(message, GaltetiaOneErrorResponse::class.java)

                            // This exact-case code check runs before the HTTP code, so a hard
                            // session expiry takes precedence over a 401; renewal success
                            // resubmits through authCallback.
                            if (response.code == "HARD_SESSION_EXPIRED") {
                                SessionController.renewSession(authCallback)
                            } else {
                                when (it.code) {
                                    // After a successful authorization, authCallback submits
                                    // productId again.
                                    401 -> {
                                        SessionController.requestAuthorization(
                                            getTrackingCategory(),
                                            authCallback
                                        )
                                    }
                                    else -> {
                                        // NOT_FOUND and INACTIVE_PRODUCT show the server's own
                                        // response text. KYC_EXPIRED opens a dialog. Any other
                                        // code, including null, shows the generic message prefixed
                                        // by the id, e.g. "Product 42" followed by a newline and
                                        // the translated text.
                                        when (response.code?.uppercase(Locale.ENGLISH)) {
                                            CardEnums.UserErrorCode.NOT_FOUND.name,
                                            CardEnums.UserErrorCode.INACTIVE_PRODUCT.name -> {
                                                AlertHelper.show(
                                                    applicationContext,
                                                    response.response,
                                                    BaseActivity.isNetworkAvailable()
                                                )
                                            }
                                            CardEnums.UserErrorCode.KYC_EXPIRED.name -> {
                                                showKycExpiredDialog()
                                            }
                                            else -> {
                                                AlertHelper.show(
                                                    applicationContext,
                                                    "Product $productID\n${
                                                        Dictionary.translate(
                                                            R.string.message_error_generic
                                                        )
                                                    }",
                                                    BaseActivity.isNetworkAvailable()
                                                )

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // This is reached when the message is not valid JSON for
                            // GaltetiaOneErrorResponse, or when anything in the handling above
                            // throws.
                            AlertHelper.show(
                                this,
                                "Product $productID\n${
                                    Dictionary.translate(
                                        R.string.message_error_generic
                                    )
                                }",
                                BaseActivity.isNetworkAvailable()
                            )
                        }
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Not cancelable, so only its two buttons close it: the positive one starts observeUserStatus,
     * and the negative one just dismisses.
     */
    private fun showKycExpiredDialog() {
        AlertDialog.Builder(this)
            .setTitle(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_title))
            .setMessage(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_message))
            .setCancelable(false)
            .setPositiveButton(
                Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_positive)
            ) { dialog, it ->
                observeUserStatus()
            }.setNegativeButton(
                Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_negative),
                DismissClickListener
            ).show()
    }

    /**
     * Success finishes this activity without reading the returned data; an error only hides the
     * loading dialog, leaving the user on this screen.
     */
    private fun observeUserStatus() {
        showLoading(false)
        statusViewModel.getUserStatus().observe(this, Observer {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    hideLoadingDialog()
                    finish()
                }
                ResourceStatus.ERROR -> {
                    hideLoadingDialog()
                }
                else -> {}
            }
        })
    }

    /**
     * Both callbacks switch to the UI thread, because they touch views and applyForProduct calls
     * LiveData.observe, which must run on the main thread.
     */
    private val authCallback = object : AuthorizationCallBack {
        override fun onSuccess(accessToken: JSONObject?) {
            runOnUiThread {
                applyForProduct(productId)
            }
        }

        // A failed authorization does not retry; it only shows the generic error alert.
        override fun onFailure(error: MyGaltetiaError?) {
            runOnUiThread {
                AlertHelper.show(
                    applicationContext,
                    Dictionary.translate(R.string.message_error_generic),
                    BaseActivity.isNetworkAvailable()
                )
            }
        }
    }

    /**
     * Maps view ids to found views; a null result from findViewById is stored too.
     */
    private val viewCache = HashMap<Int, View?>()

    // Looks up a view by id once and reuses it afterwards.
    fun findCachedView(i: Int): View? {
        // get returns null both for a missing key and for a stored null, so an id that was not
        // found is looked up again on every call.
        var view = viewCache[i];
        if (view == null) {
            view = findViewById(i)
            viewCache.put(i, view)
        }
        return view
    }
}
