/*
 * Shows the cards entry screen: an auto-scrolling onboarding pager and a welcome panel. On each
 * resume it decides whether to prompt for login, offer early adoption, or fetch the user's card
 * status and navigate onward. onResume is the hub: it reads the status argument captured in
 * onCreate, and both the authorization callback and the status fetch lead back into it or into the
 * same show* helpers. The fields status, authState and awaitingAuth are shared across these paths,
 * and onClick uses status and authState to choose between submitting early adoption, authorizing
 * or fetching again. The pager's auto-scroll timer is created in onViewCreated and disposed in
 * onDestroyView.
 */
package com.galtetia.one.cards.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.cards.ui.BririMexCardActivity
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.cards.utility.CardPageTransformer
import app.core.PreferenceStore
import com.galtetia.one.controller.SessionController
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import app.core.AlertHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import dagger.android.support.DaggerFragment as BaseFragment
import app.core.CardStatusViewModel2
import io.reactivex.disposables.Disposable
import app.core.EarlyAdoptViewModel
import app.core.JsonParser
import app.core.Logger
import io.reactivex.Observable
import app.core.OnboardingAdapter
import app.core.ResourceStatus
import androidx.core.view.ViewCompat
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CardsMainFragment : BaseFragment(), View.OnClickListener {
    /**
     * Starts as the "status" fragment argument, or empty when it is absent. The status fetch may
     * overwrite it with an unknown-user error code, which then makes onClick submit early adoption
     * instead of authorizing.
     */
    private var status: String = ""
    private lateinit var logoView: AppCompatImageView
    private lateinit var actionButton: Button
    private lateinit var navController: NavController

    private lateinit var pager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    /**
     * Moves the pager forward every three seconds; it is disposed on the first touch-down on a
     * page and in onDestroyView.
     */
    private var autoScrollTimer: Disposable? = null
    private lateinit var adapter: OnboardingAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Resolved on first use through the injected factory and scoped to this fragment, so the same
     * view model serves every fetch.
     */
    private val statusViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel2::class.java)
    }

    private val earlyAdoptViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(EarlyAdoptViewModel::class.java)
    }

    /**
     * True from the moment an authorize or reauthorize call starts until its callback fires; while
     * it is set, onResume only shows busy and skips all routing.
     */
    private var awaitingAuth = false

    private val authCallback: AuthorizationCallBack = object : AuthorizationCallBack {
        // Runs onResume again on the UI thread, so routing restarts with awaitingAuth already
        // cleared and picks up the new session.
        override fun onSuccess(data: JSONObject?) {
            awaitingAuth = false
            activity?.runOnUiThread {
                onResume()
            }
        }

        override fun onFailure(error: MyGaltetiaError?) {
            // Clears the flag and busy state without rerouting, so the next onResume runs the full init.
            awaitingAuth = false
            activity?.runOnUiThread {
                setBusy(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cards_main_fragment, container, false)
    }

    /**
     * Selects the action button's label and what a click does; only the INSECURE_ACCOUNT paths
     * move it away from UNAUTHENTICATED in this class.
     */
    private var authState: CardEnums.AuthState = CardEnums.AuthState.UNAUTHENTICATED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = arguments?.getString("status") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be BririMexCardActivity, or the cast below throws ClassCastException.
        super.onViewCreated(view, savedInstanceState)
        (activity as BririMexCardActivity).applyStatusBarStyle(true)
        logoView = view.findViewById(R.id.cards_top_image_logo)
        actionButton = view.findViewById(R.id.cards_main_action_button)
        pager = view.findViewById(R.id.intro_content_view_pager)
        tabLayout = view.findViewById(R.id.intro_content_tab_layout)
        titleView = view.findViewById(R.id.cards_welcome_title)
        descriptionView = view.findViewById(R.id.cards_main_action_label)

        // Built here rather than in onResume, so the pager and its timer are created once per view
        // and not on every resume.
        setupOnboardingPager()
    }

    override fun onResume() {
        super.onResume()

        // Skip entire init while authorization callback is in flight
        if (awaitingAuth) {
            setBusy(true)
            return
        }
        // Looked up on each pass because navigateByStatus, reached from here or from the status
        // observer, needs it initialised.
        navController = findNavController()
        if (SessionController.isLoggedIn()) {
            // Unknown-user statuses go straight to the early-adopt panels without any network
            // fetch.
            if (status == CardEnums.UserErrorCode.UNKNOWN_USER.name || status == CardEnums.UserErrorCode.UNKNOWN_USER_ADOPTED.name) {
                handleUserError(status)
            } else {
                // INSECURE_ACCOUNT counts as logged in but not yet enrolled, so the prompt shows
                // the enrolment button label instead of the login label.
                if (status == "INSECURE_ACCOUNT") {
                    authState = CardEnums.AuthState.AUTHENTICATED
                    setBusy(false)
                    showAuthPrompt(authState)
                } else if (status != CardEnums.CardStatus.INITIAL.name) {
                    fetchCardStatus()
                } else {
                    // For example, status "INITIAL" uppercases to itself, and with the default
                    // form request navigateByStatus sends it to the onboarding fragment.
                    navigateByStatus(
                        CardUserStatus(
                            status.uppercase(
                                Locale.ENGLISH
                            ), CardFormDefaults.defaultFormServiceRequest(),
                            Dictionary.translate(R.string.cards_kyc_description_reject)
                        )
                    )
                }
            }
        } else {
            // When logged out, this clears any busy state left from earlier and shows the login
            // label.
            setBusy(false)
            showAuthPrompt(CardEnums.AuthState.UNAUTHENTICATED)
        }
    }

    /**
     * Makes the container visible, since fetchCardStatus hides it, and wires the button.
     * SOFT_EXPIRED and HARD_EXPIRED leave the button text as it was.
     */
    private fun showAuthPrompt(state: CardEnums.AuthState) {
        view?.findViewById<CoordinatorLayout>(ViewIds.cards_main_container)?.visibility = View.VISIBLE
        actionButton.setOnClickListener(this)

        if (state == CardEnums.AuthState.UNAUTHENTICATED) {
            actionButton.text = Dictionary.translate(R.string.cards_welcome_button_login)
        } else if (state == CardEnums.AuthState.AUTHENTICATED) {
            actionButton.text = Dictionary.translate(R.string.cards_welcome_button_2fa_enrol)
        }
        showWelcomeOnly()
    }

    private fun showWelcomeOnly() {
        actionButton.visibility = View.VISIBLE
        titleView.text = Dictionary.translate(R.string.cards_welcome_title)
        // INVISIBLE rather than GONE, so the layout keeps the description's space.
        descriptionView.visibility = View.INVISIBLE
    }

    /**
     * Any value other than UNKNOWN_USER_ADOPTED, including UNKNOWN_USER, shows the early-adopt
     * offer.
     */
    private fun handleUserError(userError: String) {
        if (userError == CardEnums.UserErrorCode.UNKNOWN_USER_ADOPTED.name) {
            showAdopted()
        } else {
            showEarlyAdopt()
        }
    }

    private fun showEarlyAdopt() {
        view?.findViewById<CoordinatorLayout>(ViewIds.cards_main_container)?.visibility = View.VISIBLE
        actionButton.setOnClickListener(this)
        actionButton.visibility = View.VISIBLE
        descriptionView.visibility = View.INVISIBLE
        titleView.text = Dictionary.translate(R.string.cards_welcome_title)
        actionButton.text =
            Dictionary.translate(R.string.cards_onboarding_early_adopt_button_label)
    }

    /**
     * The button is hidden here, so an adopted user cannot submit again from this panel.
     */
    private fun showAdopted() {
        view?.findViewById<CoordinatorLayout>(ViewIds.cards_main_container)?.visibility = View.VISIBLE
        actionButton.setOnClickListener(this)
        actionButton.visibility = View.INVISIBLE
        descriptionView.visibility = View.VISIBLE
        titleView.text = Dictionary.translate(R.string.cards_welcome_title)
        descriptionView.text =
            Dictionary.translate(R.string.cards_onboarding_early_adopt_description_success)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the interval, so it no longer moves a pager whose view has been destroyed.
        autoScrollTimer?.dispose()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupOnboardingPager() {
        val pages = buildOnboardingPages()
        // With no pages the adapter is never created and auto-scroll never starts; for example, a
        // null context makes every lookup null and returns here.
        if (pages.isEmpty()) return

        // A touch-down disposes the timer for the life of this view, so auto-scroll stays off once
        // the user touches a page. The event is still passed to the view, and true is returned
        // when there is none.
        adapter = OnboardingAdapter(View.OnTouchListener { view, event ->
            if (event?.action == android.view.MotionEvent.ACTION_DOWN) {
                autoScrollTimer?.dispose()
            }
            view?.onTouchEvent(event) ?: true
        })
        adapter.pages = pages
        pager.adapter = adapter
        pager.setPageTransformer(CardPageTransformer())

        // Disable RecyclerView overscroll glow, deferred until the pager is laid out.
        if (ViewCompat.isLaidOut(pager) && !pager.isLayoutRequested) {
            // A failed cast or a missing child is swallowed, which leaves the default overscroll
            // effect.
            try {
                (pager.getChildAt(0) as RecyclerView).overScrollMode =
                    RecyclerView.OVER_SCROLL_NEVER
            } catch (_: Exception) {
            }
        } else {
            pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int,
                    oldB: Int
                ) {
                    // Removed on the first call, so the change runs only once.
                    v.removeOnLayoutChangeListener(this)
                    try {
                        (pager.getChildAt(0) as RecyclerView).overScrollMode =
                            RecyclerView.OVER_SCROLL_NEVER
                    } catch (_: Exception) {
                    }
                }
            })
        }

        // Creates one tab per adapter page and keeps the selected tab in step with the pager.
        TabLayoutMediator(tabLayout, pager, NoOpTabConfigurator).attach()

        startAutoScroll()
    }

    private fun buildOnboardingPages(): ArrayList<Pair<String, String>> {
        val result = ArrayList<Pair<String, String>>()
        // For example, if only titles and contents 1 to 5 are found, the result has five pairs; a
        // page missing either string is skipped without stopping the loop.
        for (i in 1..8) {
            val title = context?.let { CardFormDefaults.getString(it, "cards_onboarding_title_$i") }
            val content = context?.let { CardFormDefaults.getString(it, "cards_onboarding_content_$i") }
            if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
                result.add(title to content)
            }
        }
        return result
    }

    private fun fetchCardStatus() {
        // Hidden while loading. showAuthPrompt or the early-adopt panels make it visible again,
        // while successful routing navigates away.
        view?.findViewById<CoordinatorLayout>(ViewIds.cards_main_container)?.visibility = View.GONE
        setBusy(true)
        // Observed with the view lifecycle, so updates stop once the view is destroyed.
        statusViewModel.getUserStatus().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    setBusy(false)
                    // Success without data is treated as INITIAL with an empty JSON form, which
                    // routes to onboarding.
                    val info = resource.data ?: CardUserStatus(
                        CardEnums.CardStatus.INITIAL.name,
                        "{}",
                        Dictionary.translate(R.string.cards_kyc_description_reject)
                    )
                    Logger.debug(
                        "GET INFO SUCCESS",
                        "INFO SUCCESS ${resource.data?.status} ${resource.data?.formServiceRequest}"
                    )
                    navigateByStatus(info)
                }

                ResourceStatus.ERROR -> {
                    setBusy(false)
                    // A null message, or one that does not parse as GaltetiaOneErrorResponse, changes
                    // nothing beyond clearing busy.
                    resource.message?.let {
                        val errorResponse =
                            JsonParser.fromJson(it, GaltetiaOneErrorResponse::class.java)
                        errorResponse?.let { err ->
                            when {
                                err.code == CardEnums.UserErrorCode.UNKNOWN_USER.name || err.code == CardEnums.UserErrorCode.UNKNOWN_USER_ADOPTED.name -> {
                                    // Stored so that a later button click submits early adoption;
                                    // return@Observer skips the login prompt below.
                                    status = err.code!!
                                    handleUserError(err.code!!)
                                    return@Observer
                                }
                                err.code == "INSECURE_ACCOUNT" -> {
                                    authState = CardEnums.AuthState.AUTHENTICATED
                                }
                                // The prompt below is still shown while reauthorization runs; the
                                // callback then either re-enters onResume or clears busy.
                                err.code == "HARD_SESSION_EXPIRED" -> {
                                    awaitingAuth = true
                                    SessionController.reauthorize(authCallback)
                                }
                                else -> {
                                    // Only an HTTP 401 with an unrecognised code starts a fresh
                                    // authorization; other codes just show the prompt with the
                                    // current authState.
                                    if (resource.code == 401) {
                                        awaitingAuth = true
                                        SessionController.authorize("", authCallback)
                                    }
                                }
                            }
                            // Reached for every parsed error except the two unknown-user codes.
                            showAuthPrompt(authState)
                        }
                    }
                }

                else -> {}
            }
        })
    }

    private fun startAutoScroll() {
        // The first tick comes after three seconds and then every three, delivered on the main
        // thread because it touches the pager. With 8 pages, index 7 jumps to 0 without animation;
        // any other index advances one page with animation.
        autoScrollTimer =
            Observable.interval(3, 3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (pager.currentItem == adapter.pages.size - 1) {
                        pager.setCurrentItem(0, false)
                    } else {
                        pager.setCurrentItem(pager.currentItem + 1, true)
                    }
                }
    }

    /** Submits the early adopt request. */
    private fun submitEarlyAdopt() {
        setBusy(true)
        earlyAdoptViewModel.submit().observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    // Persists the submission under this key before switching to the adopted
                    // panel.
                    PreferenceStore.saveBoolean("early_adopt_submitted", true)
                    showAdopted()
                    setBusy(false)
                }
                ResourceStatus.ERROR -> {
                    setBusy(false)
                    // Shows the generic error message and passes along the current network state.
                    AlertHelper.showError(
                        context,
                        Dictionary.translate(R.string.message_error_generic),
                        BaseActivity.isNetworkAvailable()
                    )
                }
                else -> {}
            }
        })
    }


    /** Handles the action button according to the auth state. */
    private fun handleActionClick() {
        // Only HARD_EXPIRED fetches the status again; every other state, and any logged-out user,
        // starts authorization.
        if (SessionController.isLoggedIn()) {
            when (authState) {
                CardEnums.AuthState.UNAUTHENTICATED -> startAuthorization()
                CardEnums.AuthState.AUTHENTICATED, CardEnums.AuthState.SOFT_EXPIRED -> startAuthorization()
                CardEnums.AuthState.HARD_EXPIRED -> fetchCardStatus()
            }
        } else {
            // Not logged in: start authorization
            startAuthorization()
        }
    }

    private fun navigateByStatus(userStatus: CardUserStatus) {
        when {
            // Statuses at or past KYC approval open the cards home with the status and the form
            // request.
            userStatus.status == CardEnums.CardStatus.KYC_APPROVED.name || userStatus.status == CardEnums.CardStatus.FIRST_TOPUP.name || userStatus.status == CardEnums.CardStatus.FIRST_TOPUP_ONGOING.name || userStatus.status == CardEnums.CardStatus.CARD_ACTIVATION.name || userStatus.status == CardEnums.CardStatus.COMPLETED.name -> {
                navController.navigate(
                    R.id.action_cardsMainFragment_to_cardsHomeFragment, bundleOf(
                        "status" to userStatus.status, "formServiceRequest" to userStatus.formServiceRequest
                    )
                )
            }

            // Rejection opens the reject screen with the status and the message, but not the form
            // request.
            userStatus.status == CardEnums.CardStatus.KYC_REJECTED.name -> {
                navController.navigate(
                    R.id.galtetiaCardKycRejectActivity, bundleOf(
                        "status" to userStatus.status, "message" to userStatus.message
                    )
                )
            }

            // The onboarding statuses mix names from CardStatus, CardStep and UserErrorCode,
            // because all are compared as plain strings. The onboarding fragment receives the
            // status, the form request and the message.
            userStatus.status == CardEnums.CardStatus.KYC_AWAITING.name //kyc awaiting
                    || userStatus.status == CardEnums.CardStatus.PERSONAL_DETAILS.name
                    // in onboarding
                    || userStatus.status == CardEnums.CardStatus.KYC_DETAILS.name || userStatus.status == CardEnums.CardStatus.INITIAL.name // need to start onboarding
                    || userStatus.status == CardEnums.CardStatus.FIRST_TOPUP_FAILED.name || userStatus.status == CardEnums.CardStatus.CARD_ISSUANCE_FAILED.name
                || userStatus.status == CardEnums.CardStep.DELIVERY_ADDRESS.name //in onboarding
                    || userStatus.status == CardEnums.UserErrorCode.KYC_EXPIRED.name //kyc expired
            -> {
                navController.navigate(
                    R.id.action_cardsMainFragment_to_cardsOnBoardingFragment, bundleOf(
                        "status" to userStatus.status, "formServiceRequest" to userStatus.formServiceRequest, "message" to userStatus.message
                    )
                )
            }

            else -> {
                (activity as BririMexCardActivity).openHome()
            }
        }
    }


    private fun startAuthorization() {
        // Set before the call, so any onResume that happens in the meantime shows busy instead of
        // running the routing again.
        awaitingAuth = true
        SessionController.authorize("", authCallback)
    }

    override fun onClick(v: View?) {
        // Clicks are silently ignored while offline.
        if (BaseActivity.isNetworkAvailable()) {
            if (v?.id == R.id.cards_main_action_button) {
                // status, not authState, decides the early-adopt path, so this also covers codes
                // stored by the status fetch.
                if (status == CardEnums.UserErrorCode.UNKNOWN_USER.name || status == CardEnums.UserErrorCode.UNKNOWN_USER_ADOPTED.name) {
                    submitEarlyAdopt()
                } else {
                    handleActionClick()
                }
            }
        }
    }

    /**
     * Public, and it casts the host to BaseActivity, so it throws when the fragment has no
     * BaseActivity host.
     */
    fun setBusy(busy: Boolean) {
        if (busy) {
            (activity as BaseActivity).setInteractionEnabled(false)
        } else {
            (activity as BaseActivity).restoreInteraction()
        }
    }
}
