/*
 * Shows a paged list of card transactions, fetching ten records per request through
 * CardTransactionsViewModel and adding them to a TransactionsAdapter. onCreate loads the first
 * page, and a scroll listener asks for more once the NestedScrollView can no longer scroll down.
 * loadMoreIfPossible uses the requesting and endReached flags to block overlapping requests and
 * requests past the last page. Each request body carries the acquire date and reference of the
 * adapter's last item as a cursor. Success goes to handleTransactions and failure to handleError,
 * and a StateFlipperView switches between progress, content, empty and error views.
 */
package com.galtetia.one.cards.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.components.StateFlipperView
import com.galtetia.one.cards.models.CardTransactionElement
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AlertHelper
import app.core.CardTransactionsViewModel
import app.core.Logger
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import app.core.TransactionsAdapter
import dagger.android.AndroidInjection
import org.json.JSONObject
import javax.inject.Inject

class BririMexCardTransactionsListActivity : BaseActivity(), View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory is first read in fetchTransactions, after onCreate has injected it.
     */
    private val viewModel: CardTransactionsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CardTransactionsViewModel::class.java)
    }

    /**
     * Sent as numberOfRecord, and compared with each response size in handleTransactions to detect
     * the last page.
     */
    private val pageSize: Int = 10
    private val adapter = TransactionsAdapter()

    /**
     * Set once an empty or short page arrives and never cleared, so paging stops for the life of
     * the activity.
     */
    private var endReached = false
    /**
     * True from the start of fetchTransactions until a response has been handled, so scroll events
     * cannot start a second request.
     */
    private var requesting = false
    /**
     * Set the first time the user scrolls to the bottom; showTransactions then stops asking for
     * pages by itself.
     */
    private var reachedBottom = false

    private val gson: Gson = Gson()

    override fun getActivityName() = BririMexCardTransactionsListActivity::class.java.simpleName

    /**
     * Also passed to SessionController.refreshSession when a 401 arrives.
     */
    override fun getTrackingCategory() = "cards_transactions_list_screen_type"

    override fun getTrackingLabel() = "cards_transactions_list_screen_path"

    override fun getRootContainer(): ViewGroup? = null

    override fun onReconnected(){}

    /**
     * Only the toolbar back button is handled, and dataHelper must already be set by onCreate.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            dataHelper!!.backButton.id -> {
                onBackPressed()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is ready for the lazy
        // viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.activity_cards_transactions_list)

        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackgroundColorRes(R.color.white)
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_transactions_list_title)

        val scrollContainer = findViewById<NestedScrollView>(ViewIds.cards_transactions_list_scroll_container)
        scrollContainer.isNestedScrollingEnabled = false
        scrollContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, _, _, _, _ ->
            if (!v.canScrollVertically(1)) {
                reachedBottom = true
                loadMoreIfPossible()
            }
        })

        loadMoreIfPossible()
    }

    private fun loadMoreIfPossible(){
        if (requesting) {
            return
        }
        if (endReached) {
            return
        }
        fetchTransactions()
    }

    /**
     * Produces a cursor query, for example numberOfRecord 10 plus the last item's acquireDate and
     * transactionRefNumber. Both cursor fields keep their initial values on the first page, and
     * the last item must have both fields non-null.
     */
    private fun buildRequestBody(): String {
        val numberOfRecords = pageSize.toString()
        var lastDate = ""
        var lastTransactionReference = ""
        if (!adapter.items.isNullOrEmpty()) {
            val lastTransaction = adapter.items!![adapter.items!!.size - 1]
            lastDate = lastTransaction.acquireDate!!
            lastTransactionReference = lastTransaction.transactionRefNumber!!
        }
        return "{\"numberOfRecord\": $numberOfRecords," +
                "\"lastDate\": \"$lastDate\"," +
                "\"lastTransactionReference\": \"$lastTransactionReference\"}"
    }

    /**
     * Each call observes a fresh LiveData tied to this activity's lifecycle.
     */
    private fun fetchTransactions(){
        requesting = true;
        // The full-screen progress view appears only for the first page, so later pages leave the
        // list visible.
        if(adapter.items.isNullOrEmpty())
            showLoading()
        val transactions = viewModel.getTransactions(buildRequestBody())
        transactions.observe(this, Observer {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    // Null data is handled as an empty page, which ends paging.
                    handleTransactions(it.data ?: ArrayList())
                }
                ResourceStatus.ERROR -> {
                    // A false result means a session flow has taken over, so no error view is
                    // shown.
                    val shouldContinue = handleError(it)
                    requesting = false
                    if (shouldContinue) {
                        showErrorState()
                    }
                }
                else -> {
                    requesting = false
                    Logger.debug("GET CARD TRANSACTIONS ELSE", "OTHER: ${it.status}")
                }
            }
        })
    }

    /** Handles a failed request and returns whether the error state should be shown. */
    private fun handleError(transactions: Resource<List<CardTransactionElement>>): Boolean {
        // Without a message the parsing is skipped and the error view is requested.
        val errorMessage = transactions.message ?: return true
        var errorResponse: GaltetiaOneErrorResponse
        try {
            errorResponse = gson.fromJson(errorMessage, GaltetiaOneErrorResponse::class.java)
        } catch (e: Exception) {
            showGenericError()
            return true
        }
        // Checked before the 401 branch, so a hard expiry wins even when the HTTP code is 401.
        if (errorResponse.code == "HARD_SESSION_EXPIRED") {
            try {
                SessionController.expire(getAuthorizationCallBack())
            } catch (e: Exception) {
                showGenericError()
            }
            return false
        }
        if (transactions.code == 401) {
            try {
                SessionController.refreshSession(getTrackingCategory(), getAuthorizationCallBack())
            } catch (e: Exception) {
                showGenericError()
            }
            return false
        }
        // These codes show no alert but still lead to the error view.
        if (errorResponse.code == "INSECURE_ACCOUNT" || errorResponse.code == "IGNORE_ERROR") {
            return true
        }
        // Alerts appear only when rows are already on screen, because an empty list gets the full
        // error view instead.
        if (transactions.code == 400 || transactions.code == 500) {
            if (errorResponse.code == "BLOCKED_CARD") {
                try {
                    if (!adapter.items.isNullOrEmpty())
                        AlertHelper.showAlert(
                            this,
                            errorResponse.response ?: Dictionary.translate(R.string.cards_main_blocked_card_error_label),
                            BaseActivity.isNetworkAvailable()
                        )
                } catch (e: Exception) {
                    // a failing blocked-card alert is ignored
                }
                return true
            } else {
                try {
                    if (!adapter.items.isNullOrEmpty())
                        AlertHelper.showAlert(this, errorResponse.response, BaseActivity.isNetworkAvailable())
                } catch (e: Exception) {
                    showGenericError()
                }
                return true
            }
        }
        return true
    }

    private fun showGenericError(){
        AlertHelper.showAlert(
            this,
            Dictionary.translate(R.string.message_error_generic),
            BaseActivity.isNetworkAvailable()
        )
    }

    private fun handleTransactions(data: List<CardTransactionElement>?){
        adapter.clear()
        // Example: a page of 7 is below 10 and ends paging, while a page of exactly 10 leaves
        // endReached false, so one more request is made, which may come back empty.
        if (data.isNullOrEmpty() || data.size < pageSize) {
            endReached = true
        }
        if (data.isNullOrEmpty()) {
            // The empty view is shown only when nothing was listed before; otherwise the existing
            // rows stay.
            if (adapter.items.isNullOrEmpty())
                showEmptyState()
            requesting = false
        } else {
            showTransactions(data)
        }
    }

    private fun showTransactions(data: List<CardTransactionElement>){
        findViewById<StateFlipperView>(ViewIds.activity_cards_transactions_list_flipper).showContent()
        val currentItems = adapter.items
        val containerView = findViewById<NestedScrollView>(ViewIds.cards_transactions_list_scroll_container)
        // The first page sets the items, attaches the adapter to the RecyclerView and adds a
        // loading footer while more pages may follow.
        if(currentItems.isNullOrEmpty()){
            adapter.setTransactions(data)
            findViewById<RecyclerView>(ViewIds.card_transactions_list_container).adapter = adapter

            if (!endReached){
                adapter.showLoadingItem()
                if(!containerView.canScrollVertically(1) && !reachedBottom)
                    loadMoreIfPossible()
            }
        }else{
            // Later pages pass the old last position and item so the adapter can merge them with
            // the new data, using endReached to decide on the footer.
            val lastPosition = currentItems.size - 1
            val oldLastItem = currentItems[currentItems.size - 1]
            adapter.appendTransactions(endReached, data, lastPosition, oldLastItem)
            if(!endReached && !containerView.canScrollVertically(1) && !reachedBottom)
                loadMoreIfPossible()
        }
        // Cleared only after the page is shown, which lets the next scroll to the bottom start a
        // request.
        requesting = false
    }

    private fun showEmptyState(){
        findViewById<StateFlipperView>(ViewIds.activity_cards_transactions_list_flipper).showEmpty()
        findViewById<TextView>(ViewIds.default_view_empty_title).text = Dictionary.translate(R.string.cards_transactions_empty_title)
        findViewById<TextView>(ViewIds.default_view_empty_description).text = Dictionary.translate(R.string.cards_transactions_empty_description)
    }

    private fun showErrorState(){
        // The retry button goes through the same guards as scrolling, so it does nothing once
        // endReached is set.
        findViewById<Button>(ViewIds.default_view_error_button).setOnClickListener {
           loadMoreIfPossible()
        }
        // With rows already listed, the list stays visible and handleError's alert is all the user
        // sees.
        if(adapter.items.isNullOrEmpty()){
            findViewById<StateFlipperView>(ViewIds.activity_cards_transactions_list_flipper).showError()
            findViewById<TextView>(ViewIds.default_view_error_title).text = Dictionary.translate(R.string.cards_transactions_error_title)
            findViewById<TextView>(ViewIds.default_view_error_description).text = Dictionary.translate(R.string.cards_transactions_error_description)
            findViewById<Button>(ViewIds.default_view_error_button).text = Dictionary.translate(R.string.cards_transactions_error_button)
        }
    }

    private fun showLoading(){
        findViewById<StateFlipperView>(ViewIds.activity_cards_transactions_list_flipper).showProgress()
    }

    /**
     * Both callbacks only print an empty string, so this screen does not react to the result of a
     * session expiry or refresh.
     */
    class EmptyAuthorizationCallBack : AuthorizationCallBack {
        override fun onFailure(error: MyGaltetiaError?) {
            print("")
        }

        override fun onSuccess(response: JSONObject?) {
            print("")
        }
    }
    /**
     * One instance, shared by the expire and refresh calls in handleError.
     */
    private val authorizationCallBack = EmptyAuthorizationCallBack()
    fun getAuthorizationCallBack(): AuthorizationCallBack {
        return authorizationCallBack
    }

}
