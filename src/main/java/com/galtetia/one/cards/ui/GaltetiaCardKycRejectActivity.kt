/*
 * Shows a rejected KYC application and offers a restart. Any address in the rejection message
 * becomes a link that opens an email app. onCreate reads the status and message extras.
 * setupRejectView then fills the toolbar, the title and the single approve button, and uses
 * extractEmail to wrap the last address found in a ClickableSpan. The button, and back while the
 * status is rejected, post restartStatus through submitStatus. On error, session expiry or a 401
 * starts re-authorisation, and authCallback posts the restart again once that succeeds.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonElement
import com.galtetia.one.GaltetiaOneApp
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.utility.CardEnums.CardStatus
import com.galtetia.one.cards.utility.CardFormDefaults
import app.core.Resource
import app.core.ResourceStatus
import app.core.JsonParser
import app.core.CardStatusViewModel2 as CardStatusViewModel
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import app.core.ToolbarController
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import dagger.android.AndroidInjection
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject
import org.json.JSONObject

class GaltetiaCardKycRejectActivity : BaseActivity(), View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: CardStatusViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java) }

    /**
     * Defaults to KYC_REJECTED when the extra is missing, so back posts restart unless the caller
     * passed another status.
     */
    private lateinit var kycStatus: String
    /**
     * Falls back to the translated reject description, which may hold no address; in that case the
     * description is shown as plain text.
     */
    private lateinit var message: String
    private val screenName: String = "cards_kyc_details"
    private val trackingName: String = "cards_kyc_details"
    /**
     * Holds the same body as the literal in onBackPressed, so both paths post a restart.
     */
    private var restartStatus: String = "{\n\t\"status\": \"restart\"\n}"

    override fun getRootContainer(): ViewGroup? {
        return findViewById(R.id.cards_kyc_waiting_container)
    }

    override fun getTrackingCategory(): String {
        return screenName
    }

    override fun getTrackingLabel(): String {
        return trackingName
    }

    override fun getActivityName(): String {
        return GaltetiaCardKycRejectActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this@GaltetiaCardKycRejectActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cards_kyc_status_reject_activity)

        kycStatus = intent?.extras?.getString("status") ?: CardStatus.KYC_REJECTED.name
        message = intent?.extras?.getString("message") ?: Dictionary.translate(R.string.cards_kyc_description_reject)

        setupRejectView()
    }

    private fun setupRejectView() {
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", null)
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_title_label)
        dataHelper!!.titleView.setTextColor(ContextCompat.getColor(GaltetiaOneApp.appContext, R.color.text))
        dataHelper!!.setVisible(dataHelper!!.leftIcon, false)
        dataHelper!!.setVisible(dataHelper!!.rightIcon, false)

        findViewById<TextView>(ViewIds.kyc_title).text = Dictionary.translate(R.string.cards_kyc_title_reject)
        findViewById<Button>(ViewIds.kyc_button_approve).text = Dictionary.translate(R.string.cards_kyc_button_reject)
        findViewById<Button>(ViewIds.kyc_button_approve).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.kyc_button_reject).visibility = View.GONE

        findViewById<Button>(ViewIds.kyc_button_approve).setOnClickListener(this)
        findViewById<Button>(ViewIds.kyc_button_reject).setOnClickListener(null)

        val usersMail = extractEmail(message)
        if (usersMail.isNotEmpty()) {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    openEmailApp(usersMail)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The link text is drawn without an underline. Its colour still comes from the
                    // default link drawing.
                    ds.isUnderlineText = false
                }
            }

            val stringWithLink = SpannableString(message)
            // The span covers the first occurrence of the extracted text. Example: if the only
            // address starts at index 20 and is 15 characters long, the span covers 20 to 35.
            // EXCLUSIVE_EXCLUSIVE keeps it from growing when text is inserted at its edges.
            stringWithLink.setSpan(clickableSpan, message.indexOf(usersMail), message.indexOf(usersMail) + usersMail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(ViewIds.kyc_description).text = stringWithLink
            // LinkMovementMethod is what sends taps to the ClickableSpan. The transparent
            // highlight hides the press colour.
            findViewById<TextView>(ViewIds.kyc_description).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(ViewIds.kyc_description).setHighlightColor(Color.TRANSPARENT)
        } else {
            findViewById<TextView>(ViewIds.kyc_description).text = message
        }
    }

    private fun extractEmail(input: String): String {
        val emails = ArrayList<String>()

        // Matches a local part, @, a domain and a suffix of 2 to 6 letters. All matches are
        // collected in order and only the last is returned, or an empty string when none match.
        // Example: a message with two addresses returns the second.
        val pattern: Pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")
        val matcher: Matcher = pattern.matcher(input)
        while (matcher.find()) {
            emails.add(matcher.group())
        }
        return if (emails.isNotEmpty()) {
            emails.last()
        } else
            ""
    }

    /**
     * Passed unchanged to CardFormDefaults.buildEmailChooser together with the resolved
     * activities.
     */
    private val paymentMethods = arrayListOf<String>(
            "paypal"
    )

    private fun openEmailApp(email: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "text/plain"

        val mailTo = "mailto:"
        intent.data = Uri.parse(mailTo)
        // The recipient goes in EXTRA_EMAIL as a one-element array, and the subject is translated.
        // The mailto: URI itself carries no address.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, Dictionary.translate(R.string.card_application_reject_email_subject))

        // Lists only activities that match the intent under MATCH_DEFAULT_ONLY. The list, the
        // intent and paymentMethods go to buildEmailChooser, and its result is started directly.
        val resInfo: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        val chooseEmailApp = CardFormDefaults.buildEmailChooser(packageManager, intent, paymentMethods, resInfo)
        startActivity(chooseEmailApp)
    }

    override fun onBackPressed() {
        // Unlike the button, back posts restart only for the rejected status. Any other status
        // closes through the default handling.
        if (kycStatus == CardStatus.KYC_REJECTED.name)
            submitStatus("{\n\t\"status\": \"restart\"\n}")
        else
            super.onBackPressed()
    }

    override fun onClick(view: View) {
        when (view.id) {
            dataHelper!!.backButton.id -> {
                finish()
            }
            findViewById<Button>(ViewIds.kyc_button_approve).id -> {
                submitStatus(restartStatus)
            }
        }
    }

    private fun submitStatus(theType: String) {
        showLoading(false)
        // Each call attaches a new observer tied to this activity's lifecycle. Success hides
        // loading and finishes, and any status other than success or error is ignored.
        viewModel.postStatus(theType).observe(this, object : Observer<Resource<JsonElement>> {
            override fun onChanged(it: Resource<JsonElement>) {
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        hideLoadingDialog()
                        finish()
                    }
                    ResourceStatus.ERROR -> {
                        hideLoadingDialog()
                        // The error body is parsed as GaltetiaOneErrorResponse. HARD_SESSION_EXPIRED
                        // is checked before a 401 code, and both start re-authorisation with
                        // authCallback. If the message or the parsed result is null, the screen
                        // stays open with loading hidden.
                        var errorResponse: GaltetiaOneErrorResponse?
                        it.message?.let { errorMessage ->
                            errorResponse = JsonParser.fromJson(errorMessage,
                                    GaltetiaOneErrorResponse::class.java)
                            errorResponse?.let { nonNullErrorResponse ->
                                if (nonNullErrorResponse.code == "HARD_SESSION_EXPIRED") {
                                    SessionController.onHardSessionExpired(authCallback)
                                } else if (it.code == 401) {
                                    SessionController.onUnauthorized(getTrackingCategory(), authCallback)
                                } else {
                                    // Any other error code closes the screen.
                                    finish()
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }


    /**
     * Kept as a property so both session paths share one callback. The restart goes through
     * runOnUiThread, so the LiveData is observed on the main thread whatever thread calls
     * onSuccess. Failure leaves the screen open with loading already hidden.
     */
    private val authCallback = object : AuthorizationCallBack {
        override fun onSuccess(jsonObject: JSONObject?) {
            runOnUiThread {
                submitStatus(restartStatus)
            }
        }

        override fun onFailure(error: MyGaltetiaError?) {}
    }

}
