/*
 * Fetches card products for a product type through ApplyViewModel and shows only those marked
 * available, either in a RecyclerView or as an empty state. Tapping a product opens
 * CardsProductDetailsActivity. onCreate reads the "type" extra, records a per-user preference flag
 * unless the type is "upgrade", and starts loadProducts. The observer stores the fetched list and
 * calls updateContent, which filters it into availableProducts before building the adapter. On
 * errors it may expire or refresh the session, and authCallback reloads after a successful
 * refresh. A details screen that returns result code 200 closes this list.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawableUtils
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardProduct
import com.galtetia.one.cards.utility.CardFormDefaults
import app.core.PreferenceStore
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AlertHelper
import app.core.ApplyViewModel
import app.core.CardProductsAdapter
import app.core.JsonParser
import app.core.Logger
import app.core.ResourceStatus
import app.core.ToolbarController
import dagger.android.AndroidInjection
import org.json.JSONObject
import javax.inject.Inject

/**
 * Lists the card products available to the user and opens the details of a selected one.
 */
class CardsProductActivity : BaseActivity(), View.OnClickListener {

    override fun getRootContainer(): ViewGroup? =
            findViewById(R.id.card_manage_card_parent)

    override fun getTrackingCategory(): String = SCREEN_TYPE

    override fun getTrackingLabel(): String = SCREEN_PATH

    override fun getActivityName(): String = CardsProductActivity::class.java.simpleName


    /**
     * Supplied by AndroidInjection in onCreate. viewModel is lazy, so the factory is first read in
     * loadProducts, after injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: ApplyViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ApplyViewModel::class.java)
    }

    /**
     * Raw list from the last successful fetch. It stays empty if the first response is an error,
     * so updateContent then shows the empty state.
     */
    private var products: List<CardProduct> = emptyList()
    /**
     * Declared lateinit but always assigned by filterAvailableProducts at the start of
     * updateContent, before setupRecyclerView reads it.
     */
    private lateinit var availableProducts: List<CardProduct>

    private lateinit var productsAdapter: CardProductsAdapter
    /**
     * Taken from the "type" intent extra and empty when absent. It is passed to fetchProducts on
     * every load and reload.
     */
    private var productType: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 180 together with result code 200 closes this list. Any other result,
        // a cancel included, keeps it open.
        if (requestCode == SELECT_PLAN_ACTIVITY_REQUEST_CODE &&
            resultCode == 200
        ) {
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            dataHelper!!.getTopBarView().id -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_products)
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card_secondary_simple", this)
        DrawableUtils.setBackgroundColor(dataHelper!!.getTopBarView(), android.R.color.white)
        productType = intent?.extras?.getString("type").orEmpty()
        // Any type other than "upgrade", including a missing extra, sets the cardsFirstIssuance
        // flag before products load. The key ends with the user suffix, so each user has a
        // separate flag.
        if (productType != "upgrade")
            PreferenceStore.putBoolean("cardsFirstIssuance_${CardFormDefaults.getUserSuffix()}", true)

        findViewById<TextView>(ViewIds.cards_products_header_text).text =
            Dictionary.translate(R.string.cards_products_header_text)

        loadProducts()
    }

    /**
     * Left empty, so regaining connectivity does not trigger a reload here.
     */
    override fun onReconnected() {}

    private fun setupRecyclerView() {
        // A new adapter replaces the previous one each time updateContent finds products. Its
        // callback starts the details screen with SELECT_PLAN_ACTIVITY_REQUEST_CODE so that
        // onActivityResult can recognise the return.
        productsAdapter = CardProductsAdapter { product ->
            // Open the details of the selected product
            startActivityForResult(
                Intent(this, CardsProductDetailsActivity::class.java)
                    .putExtra("card_product", product),
                SELECT_PLAN_ACTIVITY_REQUEST_CODE
            )

        }
        productsAdapter.setItems(availableProducts)
        findViewById<RecyclerView>(ViewIds.cards_products_recycler).adapter = productsAdapter
    }

    private fun loadProducts() {
        // The loader is shown before each fetch, including reloads after a session refresh. Only
        // the SUCCESS and ERROR branches hide it.
        showLoading(false)
        // Each call adds an observer with this activity as lifecycle owner.
        viewModel.fetchProducts(productType).observe(this, Observer {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    hideLoadingDialog()
                    // Missing data or a missing product list becomes an empty list, which sends
                    // updateContent to the empty state.
                    this.products = it.data?.products ?: ArrayList()
                    Logger.debug("CARDS SUCCESS", "CARDS PRODUCTS " + it.data)
                    updateContent()
                }
                ResourceStatus.ERROR -> {
                    hideLoadingDialog()
                    // With a null message nothing further happens beyond hiding the loader.
                    it.message?.let { messageString ->
                        // Parse the JSON response into an object
                        val response = JsonParser.fromJson(messageString, GaltetiaOneErrorResponse::class.java)
                        // Nothing more to do if the response could not be parsed
                        if (response == null) {
                            return@Observer
                        }
                        // The parsed body's code is checked before the HTTP code, so a hard expiry
                        // ends the session even when the status is 401.
                        if (response.code == "HARD_SESSION_EXPIRED") {
                            SessionController.expireSession(authCallback)
                            return@Observer
                        }
                        // A 401 refreshes the session, and authCallback.onSuccess then calls
                        // loadProducts again. Any other code falls back to updateContent with the
                        // current list; on a first load that list is empty and the empty state
                        // appears.
                        if (it.code == 401) {
                            SessionController.refreshSession(getTrackingCategory(), authCallback)
                        } else {
                            updateContent()
                            return@Observer
                        }
                    }
                }
                else -> {

                }
            }
        })
    }

    private fun updateContent() {
        filterAvailableProducts()
        // Example: three products with available set to true, false and null leave one entry, so
        // the list is shown. With none left, the empty container gets a translated title and
        // description.
        if (availableProducts.isNotEmpty()) {
            findViewById<RecyclerView>(ViewIds.cards_products_recycler).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.empty_products_container).visibility = View.GONE
            setupRecyclerView()
        } else {
            findViewById<RecyclerView>(ViewIds.cards_products_recycler).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.empty_products_container).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.empty_products_title).text = Dictionary.translate(R.string.select_plan_empty_title)
            findViewById<TextView>(ViewIds.empty_products_description).text = Dictionary.translate(R.string.select_plan_empty_description)
        }
    }

    private fun filterAvailableProducts() {
        this.availableProducts = emptyList()
        // Comparing with true treats a null available as unavailable.
        this.availableProducts = products.filter {
            it.available == true
        }
    }

    /**
     * Both callbacks post their work with runOnUiThread, because a reload or an alert touches
     * views.
     */
    private val authCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onSuccess(obj: JSONObject?) {
            runOnUiThread {
                loadProducts()
            }
        }

        override fun onFailure(e1: MyGaltetiaError?) {
            runOnUiThread {
                // A failed refresh shows a generic translated error along with the current network
                // availability. The list is not reloaded.
                AlertHelper.showAlert(applicationContext, Dictionary.translate(R.string.message_error_generic), BaseActivity.isNetworkAvailable())
            }
        }
    }

    companion object {
        private const val SCREEN_TYPE = "card_products_screen_type"
        private const val SCREEN_PATH = "card_products_screen_path"
        /**
         * Request code used when starting the details screen and matched in onActivityResult.
         */
        private const val SELECT_PLAN_ACTIVITY_REQUEST_CODE = 180

    }
}
