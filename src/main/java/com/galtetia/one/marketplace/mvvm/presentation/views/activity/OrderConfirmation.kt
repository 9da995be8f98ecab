/*
 * Shows the outcome of a placed order: onCreate reads the order code and related extras from the
 * launching intent, then starts one transaction fetch and one service-spec fetch. Every
 * transaction result goes through transactionCallback, whether it was started by onCreate, by
 * swipe-to-refresh, by a broadcast whose order hash matches, or by onStart when the intent carries
 * a push payload with a new status. Each successful fetch updates transactionStatus, the status
 * view, the stored transaction, the one-time order summary and the NFC writer check. The
 * service-spec result turns the bottom button into a service-specific action. Every exit path goes
 * to HomeView, and some exits ask for a rate-app dialog.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.activity

import app.core.AdvertList
import app.core.AppTheme
import app.core.BroadcastHelper
import app.core.ColorUtils
import app.core.FormPresenter
import app.core.FormService
import androidx.lifecycle.lifecycleScope
import app.core.Logger3
import com.galtetia.one.controller.ServiceActionController as LocationCache
import app.core.OrderConfirmationBinding
import app.core.OrderSummaryViews
import app.core.RepositoryViewModel as OrderViewModel
import app.core.PreferenceStore
import app.core.ResultCallback
import app.core.StatusState
import app.core.TopBarView
import app.core.Tracker as Tracking
import app.core.UrlClickListener

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.galtetia.one.DeepLinkHandler
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.activity.NFCWriterActivity
import com.galtetia.one.activity.TransactionActivity
import com.galtetia.one.activity.WebviewActivity
import com.galtetia.one.android.R
import com.galtetia.one.components.order.OrderStatusView
import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel
import com.galtetia.one.model.DynamicUrl
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaOneResponse
import com.galtetia.one.model.OrderSummary
import com.galtetia.one.model.ServiceKeySpecs
import com.galtetia.one.model.Transaction
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.CurrencyTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.newrelic.agent.android.instrumentation.Instrumented

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.flow.FlowCollector

@Instrumented
class OrderConfirmation : BaseActivity(), View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to openAuthenticatedUrl as the activity that
     * opens the URL.
     */
    private var currentActivity: Activity? = null
    /**
     * Read from "bundleOrderServiceKey" with "" as the default; used in tracking labels and passed
     * to fetchServiceSpecs.
     */
    private var serviceKey: String = ""
    private var serviceTitle: String? = ""
    private var successMessage: String? = null
    private lateinit var loadingAnimation: LottieAnimationView
    private lateinit var actionButton: Button
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var statusView: OrderStatusView? = null
    private var orderSummary: OrderSummary? = null
    private var orderSummaryJson: String? = null
    private var redirectUrl: DynamicUrl? = null
    private var backTo: String? = ""
    /**
     * Starts as "AWAITING_PAYMENT", so the updateStatusView call in onCreate enqueues that status
     * before any fetch returns; each successful fetch then replaces it.
     */
    private var transactionStatus: String? = "AWAITING_PAYMENT"
    private var transaction: Transaction? = null
    /**
     * Guards maybeLaunchNfcWriter so the NFC writer starts at most once for this activity
     * instance.
     */
    private var nfcWriterLaunched = false
    /**
     * This instance's order code, which is compared without regard to case against the
     * "order_hash" of incoming push payloads.
     */
    private var instanceOrderCode: String? = null
    private var rootContainer: ViewGroup? = null
    private lateinit var binding: OrderConfirmationBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, so viewModelFactory must already be injected by then; otherwise
     * reading the lateinit field throws.
     */
    private val viewModel: OrderViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(OrderViewModel::class.java)
    }

    /**
     * launchWhenStarted keeps collection paused until the activity reaches STARTED, so an emission
     * that touches binding can only arrive after onCreate has assigned it.
     */
    private fun collectStatusFlow() {
        lifecycleScope.launchWhenStarted {
            viewModel.statusFlow.collect(StatusCollector())
        }
    }

    // Shows the ads block once the ads configuration has loaded.
    private inner class StatusCollector : FlowCollector<Pair<StatusState.Status, Any?>> {
        /**
         * Only SUCCESS changes the screen, and it requires the second element to be an
         * AdsConfigsModel; any other payload type would fail the cast.
         */
        override suspend fun emit(value: Pair<StatusState.Status, Any?>) {
            when (value.first) {
                StatusState.Status.SUCCESS -> {
                    binding.adsComposeView.setVisibility(View.VISIBLE)
                    binding.adsComposeView.setContent {
                        AppTheme {
                            AdvertList((value.second as AdsConfigsModel).mAdsConfigsContent)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Receives the result of fetchServiceSpecs from onCreate, and either way hides the loading
     * animation and shows the bottom button.
     */
    private val serviceKeyCallback = object : ResultCallback<ServiceKeySpecs, GaltetiaOneErrorResponse> {
        override fun onError(reason: GaltetiaOneErrorResponse?) {
            loadingAnimation.visibility = View.GONE
            actionButton.visibility = View.VISIBLE
            actionButton.text = Dictionary.translate(R.string.order_success_button_submit)
        }

        override fun onSuccess(body: ServiceKeySpecs?) {
            Logger3.debug("", "")
            runOnUiThread {
                loadingAnimation.visibility = View.GONE
                actionButton.visibility = View.VISIBLE
                actionButton.text = body?.label
                // Replaces the onClick listener set in onCreate, so trackSuccess runs first, and
                // handleServiceKeyAction follows only when specs were returned.
                actionButton.setOnClickListener { v: View ->
                    trackSuccess(v)
                    if (body != null) {
                        handleServiceKeyAction(body)
                    }
                }
            }
        }
    }

    /**
     * Registered for "FirebaseMessagingOrder" in onCreate. It reads the nested "bundleData" bundle
     * and refetches only when that bundle's order_hash matches this instance's code, so pushes for
     * other orders are ignored.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger3.info("A4S  OneMessagingService", "Success receive ")
            val b = intent.extras
            if (b != null) {
                Logger3.info("A4S  OneMessagingService", "Success getExtras receive $b")
                val bundle = b.getBundle("bundleData")
                if (bundle != null) {
                    Logger3.info("A4S  OneMessagingService", "Success messageBundle receive $bundle")
                    val hash = bundle.getString("order_hash")
                    Logger3.debug("SUCCESS ON RECEIVE:", hash + " -- " + bundle.getString("order_status"))
                    // Compares in upper case, so a hash of "ab12" matches an order code of "AB12".
                    if (instanceOrderCode != null && hash != null && instanceOrderCode!!.uppercase(Locale.getDefault()) == hash.uppercase(Locale.getDefault())) {
                        FormPresenter.fetchTransaction(applicationContext, hash, transactionCallback)
                    }
                }
            }
        }
    }

    /**
     * Shared by every fetch path. The view work runs only for a non-null body, but the refresh
     * spinner stops on success and on error alike.
     */
    private val transactionCallback: ResultCallback<Transaction, GaltetiaOneErrorResponse> = object : ResultCallback<Transaction, GaltetiaOneErrorResponse> {
        override fun onSuccess(body: Transaction?) {
            swipeRefreshLayout?.isRefreshing = false
            if (body != null) {
                // Pull-to-refresh stays available only while the status is not terminal:
                // PROCESSING keeps it on, while COMPLETED, FAILED or REFUND turn it off.
                swipeRefreshLayout?.isEnabled = ("COMPLETED" != body.transactionStatus && "FAILED" != body.transactionStatus && "REFUND" != body.transactionStatus)
                // Must be assigned before updateStatusView, which reads this field rather than the
                // body.
                transactionStatus = body.transactionStatus
                updateStatusView()
                // Stored before maybeLaunchNfcWriter and the receipt button run, because both read
                // the transaction field instead of the body.
                setTransaction(body)
                buildOrderSummary(body)
                showExtraInfo(body)
                // Tracked on each fetch that returns FAILED, so a later refetch by broadcast or
                // onStart reports it again.
                if ("FAILED" == body.transactionStatus) {
                    val t = CurrencyTrackObject("Failed")
                    t.addLabel(serviceKey)
                    Tracking.CheckoutTracking.trackPurchase(t, serviceKey)
                }
                // Called on each COMPLETED fetch, which re-applies the button setup and its click
                // listener.
                if ("COMPLETED" == body.transactionStatus) {
                    showViewReceiptButton()
                }
                // Runs on every successful fetch, but the writer opens at most once per screen.
                maybeLaunchNfcWriter()
                if (body.transactionStatus == "COMPLETED") {
                    val t = CurrencyTrackObject("Succeeded")
                    t.addLabel(serviceKey)
                    Tracking.CheckoutTracking.trackPurchase(t, serviceKey)
                }
            }
        }

        override fun onError(reason: GaltetiaOneErrorResponse?) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    /**
     * collectStatusFlow runs before the content view is set. Its collector cannot touch binding
     * until the started state, by which point binding exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectStatusFlow()
        currentActivity = this
        binding = OrderConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with the unregister call in onDestroy.
        BroadcastHelper.getInstance(this).register(messageReceiver, IntentFilter("FirebaseMessagingOrder"))
        val b = intent.extras
        if (b != null) {
            redirectUrl = b.getParcelable("redirect_after_success")
            backTo = if (b.getString("backTo") != null) b.getString("backTo") else ""
            orderSummaryJson = b.getString("bundleOrderSummary")
            serviceKey = b.getString("bundleOrderServiceKey", "")
            successMessage = b.getString("bundleSuccessMessage")
            serviceTitle = b.getString("bundleServiceTitle")
            instanceOrderCode = b.getString("bundleOrderCode")
            // Also published to the companion field, which other classes can read without an
            // instance.
            orderCode = instanceOrderCode
            FormPresenter.fetchTransaction(applicationContext, instanceOrderCode, transactionCallback)
            dataHelper = TopBarView(findViewById(R.id.top_bar), "order_success", this)
            dataHelper!!.topBarView.visibility = View.VISIBLE
            dataHelper!!.titleView.setText(Dictionary.translate(R.string.order_summary_header_title))
            // A missing "NO_PAYMENT" extra reads as false, so the no-payment event is tracked only
            // when the launcher set it.
            val isFreeTransaction = b.getBoolean("NO_PAYMENT")
            if (isFreeTransaction) {
                Tracking.CheckoutTracking.trackNoPayment(serviceKey)
            }
            val statusDescriptionView = findViewById<TextView>(R.id.order_success_description)
            statusView = findViewById(R.id.order_success_order_progress_layout)
            // Passes the free-transaction flag and service key along with the description view so
            // the status view can word its description.
            statusView?.setStatusDescriptionView(statusDescriptionView, isFreeTransaction, serviceKey)
            if (serviceKey != null) {
                updateStatusView()
                swipeRefreshLayout = findViewById(R.id.swipe_order_success_container)
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout!!.isRefreshing = false
                    // Each pull refetches the same order code through transactionCallback.
                    swipeRefreshLayout!!.setOnRefreshListener { refreshTransaction() }
                }
            }
            actionButton = findViewById(R.id.order_success_action)
            actionButton.text = Dictionary.translate(R.string.order_success_button_submit)
            // Until serviceKeyCallback succeeds, a click goes through onClick, which leads to
            // trackSuccess.
            actionButton.setOnClickListener(this)
            val st = serviceTitle
            // A title of "Recharge" or "recharge" is tracked as "Airtime", any other non-empty
            // title is tracked unchanged, and a null or empty title is tracked as "".
            val title = if (st != null && st.length > 0) {
                if (st.lowercase(Locale.getDefault()) == "recharge") "Airtime" else st
            } else ""
            FormPresenter.trackScreen(baseContext, title)
        } else {
            // With no extras, the activity leaves for home and returns early, so loadingAnimation
            // is never assigned and fetchServiceSpecs is never called.
            onBackPressed()
            return
        }
        // Stays visible until serviceKeyCallback hides it.
        loadingAnimation = findViewById(R.id.order_success_loading)
        loadingAnimation.visibility = View.VISIBLE
        loadingAnimation.setSpeed(2.5f)
        loadingAnimation.playAnimation()
        FormService.fetchServiceSpecs(serviceKey, serviceKeyCallback)
        viewModel.trackView("order_status")
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastHelper.getInstance(this).unregister(messageReceiver)
    }

    /**
     * Handles a push payload carried in the launching intent. It refetches only when the hash
     * matches and the pushed status differs from the current one: with PROCESSING current, a
     * COMPLETED payload refetches and a PROCESSING payload does not.
     */
    override fun onStart() {
        super.onStart()
        Logger3.debug("SUCCESS", "SUCCESS OnStart: ")
        if (intent != null) {
            if (intent.extras != null) {
                val b = intent.extras
                Logger3.info("A4S  OneMessagingService", "Success getExtras receive $b")
                val bundle = b!!.getBundle("bundleData")
                if (bundle != null) {
                    Logger3.info("A4S  OneMessagingService", "Success messageBundle receive $bundle")
                    val hash = bundle.getString("order_hash")
                    val status = bundle.getString("order_status")
                    Logger3.debug("SUCCESS ON RECEIVE:", "$hash -- $status")
                    if (instanceOrderCode != null && hash != null && instanceOrderCode!!.uppercase(Locale.getDefault()) == hash.uppercase(Locale.getDefault())) {
                        if (transactionStatus != null && transactionStatus != status) {
                            FormPresenter.fetchTransaction(applicationContext, hash, transactionCallback)
                        }
                    }
                    // Removing the payload stops the same push from being handled again at the
                    // next onStart.
                    intent.removeExtra("bundleData")
                }
            }
        }
    }

    /**
     * Does nothing for null or empty extra info, so the container keeps whatever visibility the
     * layout gives it.
     */
    fun showExtraInfo(transaction: Transaction) {
        val transactionExtraInfo = transaction.transactionExtraInfo
        if (transactionExtraInfo != null && transactionExtraInfo.length > 0) {
            val container = findViewById<LinearLayout>(R.id.order_success_extra_container)
            val extraInfo: TextView = findViewById(R.id.order_success_extra_info)
            // The text is rendered as HTML, and link taps are sent to WebviewActivity by the
            // custom movement method.
            extraInfo.text = Html.fromHtml(transactionExtraInfo)
            val separatorLine = findViewById<TextView>(R.id.order_success_extra_title)
            separatorLine.text = Dictionary.translate(R.string.order_summary_additional_info)
            extraInfo.setLinksClickable(true)
            extraInfo.setLinkTextColor(ColorUtils.getColor(this, R.color.primary_color))
            extraInfo.setMovementMethod(object : UrlClickListener() {
                public override fun onUrlClick(url: String) {
                    val webIntent = Intent(WebviewActivity.createWebIntent(baseContext, " ", " ", url, false))
                    startActivity(webIntent)
                }
            })
            container.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Labels the click "Bottom" for the action button and "Top" for any other view, then leaves
     * the screen. A redirectUrl with a non-empty redirectTo finishes and opens it in a web view;
     * anything else goes home through onBackPressed.
     */
    internal fun trackSuccess(v: View) {
        val t = ActionTrackObject("Clicked")
        t.addSubCategory("Button - Home")
        if (v == actionButton) {
            t.addLabel("Bottom")
        } else {
            t.addLabel("Top")
        }
        t.addCustomParameter("service_type", FormService.serviceType)
        t.addCustomParameter("service_name", FormService.serviceTitle)
        t.addCustomParameter("service_key", serviceKey)
        Tracking.OrderSuccessTracking.trackOrderSuccess(t)
        val d = redirectUrl
        val redirectTo = d?.redirectTo
        if (d != null) {
            if (redirectTo != null) {
                if (redirectTo.length > 0) {
                    finish()
                    startActivity(WebviewActivity.createDynamicUrlIntent(this, d))
                    return
                }
            }
        }
        onBackPressed()
    }

    /**
     * Hands the current status to the status view's queue, and a null status is skipped.
     */
    fun updateStatusView() {
        val status = transactionStatus
        if (status != null) {
            statusView?.enqueueStatus(status)
        }
    }

    /**
     * Deep links go to DeepLinkHandler. Any other URL is opened through openAuthenticatedUrl, and
     * both its success and its error send the user home.
     */
    fun handleServiceKeyAction(serviceKeySpecs: ServiceKeySpecs) {
        if (serviceKeySpecs.isDeepLink) {
            DeepLinkHandler.processIncomingIntent(this, Intent(), serviceKeySpecs.url)
        } else {
            LocationCache.openAuthenticatedUrl(redirectUrl, currentActivity, serviceKeySpecs.url, object : ResultCallback<GaltetiaOneResponse?, GaltetiaOneErrorResponse?> {
                override fun onSuccess(galtetiaResponse: GaltetiaOneResponse?) {
                    onBackPressed()
                }

                override fun onError(errorResponse: GaltetiaOneErrorResponse?) {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * All of these must hold: a stored transaction, no earlier launch, status PROCESSING, delivery
     * status PENDING, and nfcData present with status PENDING.
     */
    fun maybeLaunchNfcWriter() {
        val currentTransaction = transaction ?: return
        val transactionNfcData = currentTransaction.nfcData
        if (!nfcWriterLaunched && "PROCESSING" == currentTransaction.transactionStatus && "PENDING" == currentTransaction.mDeliveryStatus && transactionNfcData != null && "PENDING" == transactionNfcData.status) {
            // The flag is set before launching, so the many fetches that follow do not open the
            // writer again.
            nfcWriterLaunched = true
            launchNfcWriter()
        }
    }

    /**
     * The listener serializes the transaction field at click time, so the receipt shows the most
     * recently fetched transaction.
     */
    private fun showViewReceiptButton() {
        val viewReceiptButton = binding.viewReceiptButton
        viewReceiptButton.visibility = View.VISIBLE
        // setPadding takes raw pixels, so the top gap does not scale with screen density.
        viewReceiptButton.setPadding(0, 14, 0, 0)
        viewReceiptButton.text = Dictionary.translate(R.string.order_success_view_receipt)
        viewReceiptButton.setOnClickListener {
            val intent = Intent(viewReceiptButton.context, TransactionActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("bundleTransaction", Gson().toJson(transaction))
            startActivity(intent)
            trackViewReceiptClick()
        }
    }

    private fun trackViewReceiptClick() {
        val track = ActionTrackObject("Clicked")
        track.addSubCategory("View Full receipt")
        track.addCustomParameter("service_type", FormService.serviceType)
        track.addCustomParameter("service_name", FormService.serviceTitle)
        track.addCustomParameter("service_key", serviceKey)
        // Joins the service type and title with " - ", for example "bills" and "Water" give "bills
        // - Water".
        track.addLabel(FormService.serviceType + " - " + FormService.serviceTitle)
        Tracking.OrderSuccessTracking.trackOrderSuccess(track)
    }

    /**
     * Relies on maybeLaunchNfcWriter having checked that transaction and its nfcData are non-null,
     * which makes the !! and the nfcData reads safe on this path.
     */
    private fun launchNfcWriter() {
        val intent = Intent(this, NFCWriterActivity::class.java)
        val t = transaction!!

        intent.putExtra("writer_SDK_name", t.nfcData.sdk)
        intent.putExtra("nfc_data", t.nfcData.billEncryptInfo)
        intent.putExtra("hash", t.transactionHash)

        startActivity(intent)
    }

    /**
     * Builds the summary only on the first fetch, and later fetches leave the shown summary
     * unchanged.
     */
    fun buildOrderSummary(transaction: Transaction) {
        if (orderSummary == null) {

            // Appends only the last payment detail to the transaction's own details list, so with
            // three payment entries only the third is added. The stored transaction object is
            // changed in place.
            if (!transaction.transactionPaymentDetails.isEmpty()) {
                transaction.transactionDetails
                        .add(transaction.transactionPaymentDetails[transaction.transactionPaymentDetails.size - 1])
            }

            orderSummary = OrderSummary().apply {
                val code = this@OrderConfirmation.instanceOrderCode
                if (code != null) {
                    setOrderCode(code)
                }
                setAdditionalDetails(transaction.transactionAdditionalDetails)
                orderDetails = transaction.transactionDetails
                setCashbackOrderDetail(transaction.transactionCashback)
            }

            showOrderSummary(orderSummary!!)
        }
    }

    /**
     * Hides the placeholder animation and adds the summary views to the success section.
     */
    private fun showOrderSummary(orderSummary: OrderSummary) {
        findViewById<View>(R.id.animation_view).visibility = View.GONE
        OrderSummaryViews.addOrderSuccess(this, findViewById(R.id.order_success_section), orderSummary, true)
    }

    fun setTransaction(transaction: Transaction?) {
        this.transaction = transaction
    }

    /**
     * Does not call super; every back press goes home through navigateHomeWithRateDialog.
     */
    public override fun onBackPressed() {
        navigateHomeWithRateDialog()
        finish()
    }

    // Asks for the rate-app dialog on every fifth return home while the counter is below 11.
    private fun navigateHomeWithRateDialog() {
        // The clear-task flags reset the task so HomeView becomes its root.
        val intent = Intent(this, HomeView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // Worked counter values: 0 asks for the dialog with the third button false (0+1 equals 1);
        // 5 and 10 ask with it true. Values 1 to 4 and 6 to 9 only increment, and once the counter
        // reaches 11 it stops changing.
        var rateAppCounter = PreferenceStore.getInt("prefRateAppCounter", 0)

        if (rateAppCounter < 11) {
            if (rateAppCounter % 5 == 0) {
                // A FAILED or REFUND order suppresses the dialog, but the counter still
                // increments.
                if (transactionStatus != "FAILED" && transactionStatus != "REFUND") {
                    val bundle = Bundle()
                    bundle.putBoolean("bundleShowRateDialog", true)
                    bundle.putBoolean("bundleDialogThirdButton", rateAppCounter + 1 != 1)
                    intent.putExtras(bundle)
                }
            }
            rateAppCounter += 1
            PreferenceStore.save("prefRateAppCounter", rateAppCounter.toString())
        }
        ColorUtils.launchActivity(this, intent, null)
        finish()
    }

    override fun getRootContainer(): ViewGroup? = rootContainer

    /**
     * Refetches by this instance's order code, not by the companion's shared code.
     */
    private fun refreshTransaction() {
        FormPresenter.fetchTransaction(applicationContext, instanceOrderCode, transactionCallback)
    }

    override fun getTrackingCategory(): String = "success"

    /**
     * Joins category, title and key with "/", for example "success/Bills/key1"; a null title
     * appears as "null".
     */
    override fun getTrackingLabel(): String = "success" + "/" + serviceTitle + "/" + serviceKey

    /**
     * Compares the clicked view by equality against each listed view, so clicks from other views
     * do nothing. Reaching this branch assumes dataHelper was set in onCreate.
     */
    override fun onClick(v: View) {
        when (v) {
            // The top bar (its close button) and the bottom button share the same tracking and
            // navigation.
            dataHelper!!.topBarView, dataHelper!!.closeButton, actionButton -> {
                trackSuccess(v)
            }
        }
    }

    /**
     * Uses the simple class name, "OrderConfirmation".
     */
    override fun getActivityName(): String = OrderConfirmation::class.java.simpleName

    companion object {
        /**
         * Static, so it holds the code of the most recently created instance and outlives the
         * activity. Each instance reads its own code from instanceOrderCode.
         */
        @JvmField
        var orderCode: String? = null
    }
}
