/*
 * Drives the marketplace home screen: a content list fed by the balance view model, a wallet
 * balance strip in the header, and a lookup of the device's last coarse location. After injection
 * in onCreate, observeViewModels collects the view models' streams and routes each value to a
 * binding or display method. Each onResume re-checks location permission and rebuilds the balance
 * strip from the session state. A logged-in user gets a wallet load; otherwise the strip shows a
 * sign-in prompt that starts a login when tapped. Location results go to LastLocationListener,
 * which persists them.
 */
package com.galtetia.one.marketplace.views.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.g

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.galtetia.one.ResourceHelper
import com.galtetia.one.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.activity.NotificationListActivity
import com.galtetia.one.android.R
import com.galtetia.one.controller.BalanceController
import com.galtetia.one.controller.SessionController
import com.galtetia.one.controller.TextViewStyler
import com.galtetia.one.marketplace.models.HomeExtraPageModel
import com.galtetia.one.marketplace.models.HomePageModel
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.HintStyler
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.newrelic.agent.android.NewRelic

import common.BalanceFormatter
import common.BalanceState
import common.BalanceViewModel
import common.FontResources
import common.HomeBinding
import common.HomeContentAdapter
import common.HomePageState
import common.Logger
import common.ToolbarController
import common.TotalBalance
import common.WalletViewModel

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.collect

import org.json.JSONObject

class HomeView : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate right after the collectors are registered; bindHomePage reads it to reach
     * the recycler view.
     */
    private lateinit var binding: HomeBinding

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Logger.log("HomeActivity", "onRequestPermissionResult")

        if (requestCode == REQUEST_COARSE_PERM_CODE) {
            // Only the first entry is read, since exactly one permission is requested. For
            // example, [PERMISSION_DENIED] sets locationPermissionDenied, after which
            // requestCoarseLocationPermission stops asking for as long as this instance lives.
            when {
                // If user interaction was interrupted, the permission request
                // is cancelled and you receive empty arrays.
                grantResults.isEmpty() -> {
                    Logger.log("HomeActivity", "User interaction was cancelled.")
                }
                // Permission granted.
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    fetchLastLocation()
                }
                else -> {
                    // Permission denied.
                    locationPermissionDenied = true
                }
            }
        }
    }

    /**
     * Must be assigned in onCreate before any HomePageState.Success is handled, because
     * bindHomePage reads it and reading a lateinit before assignment throws.
     */
    private lateinit var homeAdapter: g
    /**
     * Null until the first Success with a non-null page, and replaced on each Success;
     * updateExtraPage works on whichever instance is current.
     */
    private var contentAdapter: HomeContentAdapter? = null

    /**
     * Filled by AndroidInjection.inject in onCreate; both lazy view models read it when first
     * built, so neither may be touched before injection.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private fun hasCoarseLocationPermission(): Boolean {
        // Starts false, so any exception from the check reports the permission as missing, which
        // makes checkLocationPermission request it.
        var hasPermission = false
        try {
            hasPermission =
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } catch (exception:Exception) {
        }
        return hasPermission
    }

    /**
     * Lint is silenced because both callers reach this only once the permission is known to be
     * granted: checkLocationPermission after a positive check, and onRequestPermissionsResult
     * after a granted result.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        // The client is created on the first fetch and reused on later resumes.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        // The complete listener is bound to this activity, so it is dropped when the activity
        // stops. It also runs when the task fails, and then stores a fallback location.
        locationClient?.lastLocation
            ?.addOnCompleteListener(this, LastLocationListener)
            ?.addOnFailureListener(LocationFailureListener)
    }


    /**
     * Recomputed in refreshBalanceInfo from the session; onClick starts a login only while it is
     * false.
     */
    private var loggedIn = false
    /**
     * Set when the user declines and never cleared in this class.
     */
    private var locationPermissionDenied : Boolean = false
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * The same code must be sent by requestPermissions and checked in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private val REQUEST_COARSE_PERM_CODE: Int = 34

    /**
     * Built through the injected factory on first access and scoped to this activity, so the same
     * instance survives later reads.
     */
    private val balanceViewModel: BalanceViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[BalanceViewModel::class.java]
    }

    private val walletViewModel: WalletViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[WalletViewModel::class.java]
    }

    override fun getContentContainer(): ViewGroup? {

        return findViewById(ViewIds.homepage_container)
    }

    /**
     * Also passed to SessionController.login as the screen identifier when the balance strip is
     * tapped.
     */
    override fun getScreenIdentifier(): String? {
        return this.localClassName
    }

    override fun getScreenLocalName(): String? {
        return this.localClassName
    }

    override fun getScreenName(): String {
        return HomeView::class.java.simpleName
    }

    /**
     * A tap on the balance group starts a login only when the user is logged out and no
     * tap-started login is pending. balanceRefreshable is cleared so repeated taps do nothing
     * until authCallback fails or refreshBalanceInfo shows the sign-in prompt again.
     */
    override fun onClick(v: View?) {
        if (v == toolbar.notificationButton) {
            startActivity(
                Intent(this, NotificationListActivity::class.java)
            )
        } else if (v == findViewById<LinearLayout>(ViewIds.balance_group) && !loggedIn && balanceRefreshable) {
            SessionController.login(getScreenIdentifier(), authCallback)
            balanceRefreshable = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before any view model access, so
        // viewModelFactory is already set when the lazy view models are built.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        observeViewModels()

        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Starts the home page load; its states arrive through the homePageState collector.
        balanceViewModel.load()

        homeAdapter = g()

        toolbar = ToolbarController(findViewById(R.id.top_bar), "homepage", this)

        val search = findViewById<TextView>(R.id.hint)
        HintStyler.applyStyle(search)

        // If the font cannot be loaded, the exception is swallowed and the balance text keeps its
        // default typeface.
        try {
            val font =
                FontResources.getFont(
                    this@HomeView, R.font.rubik_medium
                )
            findViewById<TextView>(ViewIds.balance_info).typeface = font
        } catch (e: Exception) {
        }



        //balance_group
        findViewById<LinearLayout>(
            ViewIds.balance_group
        ).let {

            // Clicks anywhere on the group go to onClick, which decides whether to start a login.
            it.setOnClickListener(this)
            it.findViewById<AppCompatImageView>(
                R.id.wallet_button
            ).setImageDrawable(
                ResourceHelper.getTintedDrawable(
                    R.drawable.ic_account_balance_wallet, R.color.white, true
                )
            )
        }
    }

    /**
     * Receives each loadingState value: true shows the loading view and false hides it.
     */
    fun setLoadingState(show: Boolean) {
        if (show) {
            showLoading(false)
        } else {
            hideLoading()
        }
    }

    private fun observeViewModels() {
        // Success rebuilds the list, ExtraPage updates one row of the current content adapter, and
        // Failure and Error both go to onError.
        lifecycleScope.i {
            balanceViewModel.homePageState.collect { state ->
                when (state) {
                    is HomePageState.Success -> bindHomePage(state.homePage)
                    is HomePageState.Failure -> onError(state.error)
                    is HomePageState.ExtraPage -> updateExtraPage(state.position, state.model)
                    is HomePageState.Error -> onError(state.error)
                }
            }
        }

        lifecycleScope.i {
            balanceViewModel.loadingState.collect { show -> setLoadingState(show) }
        }

        lifecycleScope.i {
            balanceViewModel.balanceVisibility.collect { (result, position) -> onBalanceVisibilityChanged(result, position) }
        }

        lifecycleScope.i {
            // Only a Loaded state with a non-null total updates the text. Unavailable sets the
            // background to 0, which is fully transparent, and leaves the text as it was.
            walletViewModel.balanceState.asFlow().collect { state ->
                if (state is BalanceState.Loaded) {
                    state.totalBalance?.let { showTotalBalance(it) }
                } else if (state is BalanceState.Unavailable) {
                    findViewById<TextView>(ViewIds.balance_info).setBackgroundColor(0)
                }
            }
        }

    }

    private fun bindHomePage(response: HomePageModel?) {
        // A null response leaves contentAdapter null, and that null is still handed on to
        // homeAdapter.
        contentAdapter = response?.let { HomeContentAdapter(it.mHomeMainContent, balanceViewModel) }
        homeAdapter.I(contentAdapter)
        // A new vertical layout manager and the same homeAdapter are set on every Success, so the
        // list is re-bound rather than appended to.
        val manager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)

        binding.recyclerView.apply {
            layoutManager = manager
            adapter = homeAdapter
        }
    }

    private fun updateExtraPage(position: Int, response: HomeExtraPageModel) {
        // Requires an earlier Success to have set contentAdapter; the position is passed through
        // unchanged.
        contentAdapter!!.update(position, response)
    }

    private fun onBalanceVisibilityChanged(isVisible: Boolean, amountPosition: Int) {

    }


    private fun onError(error: GaltetiaOneErrorResponse) {

    }

    private fun checkLocationPermission() {
        // Runs on every resume: with the permission the location is fetched, otherwise a request
        // is made unless the user has already declined.
        if (!hasCoarseLocationPermission()) {
            requestLocationPermissionWithRationale()
        } else {
            fetchLastLocation()
        }
    }

    private fun requestLocationPermissionWithRationale() {
        // Both branches differ only in the log message and then call
        // requestCoarseLocationPermission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            Logger.log(
                "HomeActivity",
                "Displaying permission rationale to provide additional context."
            )
            requestCoarseLocationPermission()
        } else {
            Logger.log(
                "HomeActivity",
                "Requesting permission"
            )
            requestCoarseLocationPermission()
        }
    }

    private fun requestCoarseLocationPermission() {
        if (!locationPermissionDenied) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_COARSE_PERM_CODE
            )
        }
    }

    private fun refreshBalanceInfo() {
        // If a session call throws, the exception is recorded and loggedIn keeps its previous
        // value, because the assignment never completes.
        try {
            // All three must hold: a user exists, the user field read here is non-empty, and the
            // session reports logged in.
            loggedIn = SessionController.getUser() != null &&
            SessionController.getUser().myjumia_cas_jsc.isNotEmpty() &&
            SessionController.isLoggedIn()
        } catch (error: NullPointerException) {
            NewRelic.recordHandledException(error)
        } catch (error: Exception) {
            error.printStackTrace()
            NewRelic.recordHandledException(error)
        }
        if(loggedIn){
            // clear an empty or sign-in placeholder before the balance loads
            findViewById<TextView>(ViewIds.balance_info)?.let {
                val balance = it.text.toString().trim()
                // Any other text, such as a balance shown on an earlier resume, stays until the
                // wallet load replaces it.
                if( balance == "" ){
                    it.text = ""
                    it.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.gray_light
                        )
                    )
                } else if(balance ==
                    Dictionary.translate(
                        com.galtetia.one.android.R.string.sign_in
                    )
                ){
                    it.text = ""
                    it.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.gray_light
                        )
                    )
                }
            }

            // The resulting balanceState is picked up by the walletViewModel collector, which
            // calls showTotalBalance.
            walletViewModel.load(this@HomeView);
        } else {
            findViewById<TextView>(ViewIds.balance_info)?.let {
                // check only if it is not logged in
                if(!SessionController.isLoggedIn()){
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.text = Dictionary.translate(
                        com.galtetia.one.android.R.string.sign_in
                    )
                    // Re-arms the tap-to-login path in onClick.
                    balanceRefreshable = true
                }

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Both run on every return to the screen, so permission and session changes made elsewhere
        // are picked up here.
        checkLocationPermission()

        refreshBalanceInfo()
    }

    private fun showTotalBalance(totalBalance: TotalBalance?) {
        // A null total leaves the strip untouched.
        if (totalBalance != null) {
            val result = BalanceFormatter.format(totalBalance)
            val balanceText = result
            findViewById<TextView>(ViewIds.balance_info)?.let {
                it.setBackgroundColor(Color.TRANSPARENT)
                it.text = balanceText
                it.visibility = View.VISIBLE
                TextViewStyler.style(it)
                // The raw amount is persisted, not the formatted text.
                BalanceController.saveBalance(applicationContext, totalBalance.amount)
            }
        }
    }

    /**
     * Cleared when onClick starts a login, and set again on login failure or when the sign-in
     * prompt is shown, which limits taps to one pending login.
     */
    private var balanceRefreshable = true
    /**
     * On failure the tap-to-login path is re-enabled; on success control passes to onLoginSuccess.
     */
    private var authCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        override fun onFailure(e: MyGaltetiaError) {
            println("")
            balanceRefreshable = true
        }
        override fun onSuccess(o: JSONObject) {
            onLoginSuccess()
        }
    }
}
