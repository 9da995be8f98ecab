/*
 * Runs the cards home screen. It turns a card-program status string into a CardHomeState and
 * either navigates to another screen or renders the home itself: an info banner, top-up and manage
 * buttons, a pager of cards and the primary card's balance. The status comes from the fragment
 * arguments once, via onCreate and then onResume, and otherwise from userStatusViewModel on each
 * resume. CARD_ACTIVATION and COMPLETED go on through observeCards, setupViewPager, applyCardState
 * and fetchBalance. homeState, cards, currentPage and scrollLoading are shared across these steps,
 * and every view lookup goes through requireView.
 */
package com.galtetia.one.cards.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galtetia.login.GaltetiaLoginListener
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse
import app.core.AppUtils
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.R
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.cards.models.JPUserCard
import com.galtetia.one.cards.ui.BririMexCardActivity
import com.galtetia.one.cards.ui.CardsApplicationStatusActivity
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardScrollListener
import com.galtetia.one.cards.utility.CardStates.CardErrorCode
import com.galtetia.one.cards.utility.CardStates.CardHomeState
import com.galtetia.one.cards.utility.CardStates.CardHomeState.*
import com.galtetia.one.cards.utility.CardStates.CardStateMapper
import com.galtetia.one.cards.utility.CardUtils
import com.galtetia.one.controller.SessionController as AccountController
import com.galtetia.one.controller.SettingsController
import app.core.JsonParser
import app.core.Logger as AppLogger
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.pay.CardsPagerAdapter
import app.core.AppExecutors
import app.core.ApplyViewModel
import app.core.ResourceStatus
import com.galtetia.one.pay.viewmodel.BalanceViewModel
import app.core.CardStatusViewModel2 as CardStatusViewModel
import com.galtetia.one.pay.viewmodel.CardsViewModel
import com.galtetia.one.pay.viewmodel.TopUpViewModel
import app.core.AlertHelper as AlertDialogs
import com.galtetia.one.ui.i18n.Dictionary
import app.core.TopBar

import dagger.android.support.DaggerFragment

import java.util.Locale
import javax.inject.Inject

/**
 * As an AppBarLayout.OnOffsetChangedListener it enables pull-to-refresh only at offset 0. As a
 * CardScrollListener it is handed to CardsPagerAdapter, which calls onScrollEnd to clear the
 * load-more guard.
 */
class CardsHomeFragment : DaggerFragment(), AppBarLayout.OnOffsetChangedListener, CardScrollListener {

    /**
     * Supplied by Dagger injection. It must be set before any of the lazy view-model properties
     * below is first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mTopBar: TopBar
    /**
     * Set in onCreate when the arguments carry a status. The first onResume then routes from that
     * status instead of fetching it, and observeCards shows the loading dialog while it is still
     * true.
     */
    private var pendingStatusCheck = false
    /**
     * Guards against repeated loadMore calls while the scroll container stays at its bottom. It is
     * set by the scroll listener and cleared only by onScrollEnd.
     */
    private var scrollLoading = false
    private lateinit var viewPagerAdapter: CardsPagerAdapter
    /**
     * Last page reported by the pager callback. It is restored after every adapter rebuild and
     * passed to loadMore and refresh.
     */
    private var currentPage = 0
    /**
     * fetchUserStatus decides whether to route again by comparing this state's name with the
     * uppercased status string.
     */
    private var homeState: CardHomeState = CardHomeState.INITIAL
    /**
     * Null when a cards response has no data. The helpers below then treat the list as empty:
     * allCardsActive is true, the primary checks are false and primaryCardId is "".
     */
    private var cards: List<JPUserCard>? = listOf()
    /**
     * onCreate always assigns status, formServiceRequest and currentMessage, possibly to "", so
     * they are initialized before routeByStatus reads them or bundles them for navigation.
     */
    private lateinit var status: String
    private lateinit var formServiceRequest: String
    private lateinit var currentMessage: String
    /**
     * Assigned in onResume. Every navigate call in this class assumes onResume has already run.
     */
    private lateinit var navController: NavController
    /**
     * Handed to refreshSession whenever a balance or status call reports an expired session.
     */
    val loginCallback: GaltetiaLoginListener<*> = LoginCallback()
    /**
     * Used to post setLoading to the main thread.
     */
    private val executor = AppExecutors.getInstance()

    /**
     * Each view model is created on first access and scoped to this fragment's ViewModelStore
     * through the injected factory.
     */
    private val balanceViewModel: BalanceViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(BalanceViewModel::class.java)
    }

    private val userStatusViewModel: CardStatusViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java)
    }

    private val cardsViewModel: CardsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CardsViewModel::class.java)
    }

    private val applyViewModel: ApplyViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ApplyViewModel::class.java)
    }

    private val topUpViewModel: TopUpViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(TopUpViewModel::class.java)
    }

    /**
     * Registered in onStart and unregistered in onStop for local "FirebaseMessagingCards"
     * broadcasts. It refetches the status only while the state is FIRST_TOPUP_ONGOING; in any
     * other state the broadcast is only logged.
     */
    private val cardsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.info("A4S  OneMessagingService CARDS", "Success receive ${homeState.name}")
            if (homeState.name == CardHomeState.FIRST_TOPUP_ONGOING.name) {
                fetchUserStatus()
            }
        }
    }

    // Spaces the tabs 4dp apart, without an outer margin on the first and last tab.
    private fun updateTabMargins() {
        // TabLayout's first child is the container that holds one view per tab, so child i of it
        // is the view of tab i.
        for (i in 0 until tab_layout.tabCount) {
            val tabView = tab_layout.getChildAt(0).let { it as ViewGroup }.getChildAt(i)
            val lp = tabView.layoutParams as MarginLayoutParams

            // With 3 tabs: tab 0 gets 4dp on the right, tab 1 gets 4dp on both sides and tab 2
            // gets 4dp on the left. A single tab matches the i == 0 case and keeps its margins
            // unchanged.
            when {
                i == 0 && i != tab_layout.tabCount - 1 -> {
                    lp.setMargins(0, 0, CardUtils.dpToPx(4, resources.displayMetrics), 0)
                }

                i == tab_layout.tabCount - 1 && i != 0 -> {
                    lp.setMargins(CardUtils.dpToPx(4, resources.displayMetrics), 0, 0, 0)
                }

                i == 0 -> {
                }

                else -> {
                    lp.setMargins(
                        CardUtils.dpToPx(4, resources.displayMetrics), 0, CardUtils.dpToPx(4, resources.displayMetrics), 0
                    )
                }
            }

            // Without a new layout pass, the changed margins would not show.
            tabView.requestLayout()
        }
    }

    private fun setupViewPager() {
        val cardsList = cards.orEmpty()
        // The page callback is registered only on the first call. Every call builds the adapter
        // from the current card list, then updates the tabs and scroll handling.
        val firstSetup = view_pager.adapter == null
        // Saved before the adapter is replaced, so the pager returns to the page the user was on
        // once the list is rebuilt.
        val selectedPage = currentPage
        // Passing this as the listener lets the adapter call onScrollEnd when a loadMore finishes.
        viewPagerAdapter = CardsPagerAdapter(cardsList, childFragmentManager, lifecycle, this)
        view_pager.adapter = viewPagerAdapter
        if (firstSetup) {
            view_pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(pagePosition: Int) {
                    currentPage = pagePosition
                    updateTabMargins()
                }
            })
        }
        view_pager.currentItem = selectedPage

        // With zero or one card the tab row is hidden, and neither a tab mediator nor the
        // bottom-scroll listener is attached.
        if (cardsList.isNullOrEmpty() || cardsList.size <= 1) {
            tab_layout.visibility = View.GONE
        } else {
            tab_layout.visibility = View.VISIBLE
            // The !! cannot fail here, because a cardsList of two or more items came from a
            // non-null cards. Tab titles are the card types in upper case, using the default
            // locale.
            TabLayoutMediator(tab_layout, view_pager) { tab, position ->
                tab.text = cards!![position].displayType.uppercase(Locale.getDefault())
            }.attach()
            cards_home_scroll_container.isNestedScrollingEnabled = false
            // Direction 1 means downward, so this fires once the container can't scroll further
            // down. scrollLoading then blocks further calls until onScrollEnd.
            cards_home_scroll_container.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
                if (!v.canScrollVertically(1) && !scrollLoading) {
                    scrollLoading = true
                    viewPagerAdapter.loadMore(currentPage, v)
                }
            })
        }
    }

    /**
     * Maps the current status to homeState and dispatches on it. The five pre-card states render a
     * banner-only home with swipe disabled and no balance, and CARD_ACTIVATION and COMPLETED load
     * cards first. The onboarding states and INITIAL navigate away, and NOT_FOUND hands control
     * back to the host activity.
     */
    private fun routeByStatus() {
        homeState = CardStateMapper.fromStatus(status)
        when (homeState) {
            // These states have no usable card yet, so no pager is set up and the banner's button
            // drives the next step.
            KYC_APPROVED, CARD_ISSUANCE_FAILED, FIRST_TOPUP, FIRST_TOPUP_FAILED, FIRST_TOPUP_ONGOING -> {
                setLoading(false)
                setupTopBar()
                cards_home_swipe_container.isEnabled = false
                homepage_card_topUp_label.text =
                    Dictionary.translate(R.string.cards_homepage_topUp_text)
                homepage_card_manage_label.text =
                    Dictionary.translate(R.string.cards_homepage_card_manage_text)
                setBannerAction()
                hideBalanceBanner()
                setupTopUpCard()
                setupManageCard()
            }
            // Rendering waits for the cards response; applyCardState finishes it.
            CARD_ACTIVATION, COMPLETED -> observeCards()
            // Onboarding receives the state name along with the form payload and the message held
            // in the fields.
            PERSONAL_DETAILS, KYC_REJECTED, KYC_DETAILS, KYC_AWAITING -> {
                navController.navigate(
                    R.id.cardsOnBoardingFragment,
                    bundleOf(
                        "status" to homeState.name,
                        "formServiceRequest" to formServiceRequest,
                        "message" to currentMessage
                    )
                )
            }
            // The main cards screen receives the state name and the message, but no form payload.
            INITIAL -> {
                navController.navigate(
                    R.id.cardsMainFragment,
                    bundleOf(
                        "status" to homeState.name,
                        "message" to currentMessage
                    )
                )
            }
            // The cast throws ClassCastException if the host activity is not a
            // BririMexCardActivity.
            NOT_FOUND -> {
                (activity as BririMexCardActivity).openHome()
            }
            else -> {}
        }
    }

    /**
     * Runs after each successful cards response. COMPLETED always shows the balance. Any other
     * state shows it only when every card is active with status "ACTIVATED"; otherwise the banner
     * comes back with its action.
     */
    private fun applyCardState() {
        setupTopBar()
        homepage_card_topUp_label.text = Dictionary.translate(R.string.cards_homepage_topUp_text)
        homepage_card_manage_label.text =
            Dictionary.translate(R.string.cards_homepage_card_manage_text)
        when (homeState) {
            COMPLETED -> showBalanceSection()
            else -> {
                if (allCardsActive()) {
                    showBalanceSection()
                } else {
                    setBannerAction()
                    hideBalanceBanner()
                }
            }
        }
        setLoading(false)
        setupSwipeRefresh()
        // Only these two states load a balance, and loadPrimaryBalance checks the same condition
        // again.
        if (homeState == CARD_ACTIVATION || homeState == COMPLETED) loadPrimaryBalance()
        else setLoading(false)
        setupTopUpCard()
        setupManageCard()
    }

    /**
     * Each SUCCESS emission replaces cards and rebuilds both the pager and the screen state, in
     * that order. setupViewPager creates viewPagerAdapter, which the swipe listener set up in
     * applyCardState uses. On ERROR only the loading dialog is hidden.
     */
    private fun observeCards() {
        if (pendingStatusCheck) {
            // Posted to the main thread so that the loading dialog is shown from there.
            executor.mainThread().execute { setLoading(true) }
        }
        cardsViewModel.getCards().observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    cards = it.data
                    setupViewPager()
                    applyCardState()
                }
                ResourceStatus.ERROR -> setLoading(false)
                else -> {}
            }
        }
    }

    /**
     * Fetches nothing, and shows no refresh spinner, when there is no primary card, because
     * primaryCardId then returns "".
     */
    private fun loadPrimaryBalance() {
        if (homeState == CARD_ACTIVATION || homeState == COMPLETED) {
            val cardId = primaryCardId()
            if (cardId.isNotEmpty()) {
                cards_home_swipe_container.isRefreshing = true
                fetchBalance(cardId)
            }
        }
    }

    /**
     * A blocked primary card gets the blocked-card error and a swipe reset instead of a request.
     * Otherwise the balance is observed: SUCCESS writes "currency amount", for example "EUR 12.5",
     * and the last-update line. ERROR handling depends on the error body.
     */
    private fun fetchBalance(cardId: String) {
        if (!isPrimaryBlocked()) {
            if (cardId.isNotEmpty()) {
                balanceViewModel.getBalance(cardId).observe(viewLifecycleOwner) { it ->
                    when (it.status) {
                        ResourceStatus.LOADING -> AppLogger.debug(
                            "GET BALANCE LOADING", it.data.toString()
                        )

                        ResourceStatus.SUCCESS -> {
                            it.data?.let { balance ->
                                balance_card_label.text = "${balance.currency} ${balance.amount}"
                                balance_card_last_update.text =
                                    "${Dictionary.translate(R.string.cards_homepage_balance_last_update_label)} ${balance.lastUpdate}"
                            }
                            resetSwipe()
                            setLoading(false)
                            cards_home_swipe_container.isRefreshing = false
                        }
                        // The error branch acts only when a message is present. Any balance
                        // delivered alongside the error is still shown before the error code is
                        // examined.
                        ResourceStatus.ERROR -> {
                            resetSwipe()
                            setLoading(false)
                            it.message?.let { errorString ->
                                AppLogger.debug("GET BALANCE", "ERROR: $errorString")
                                it.data?.let { balance ->
                                    balance_card_label.text = "${balance.currency} ${balance.amount}"
                                    balance_card_last_update.text =
                                        "${Dictionary.translate(R.string.cards_homepage_balance_last_update_label)} ${balance.lastUpdate}"
                                }
                                // If parsing gives null, no code branch and no session refresh
                                // runs.
                                JsonParser.fromJson(
                                    errorString, GaltetiaOneErrorResponse::class.java
                                )?.let { error ->
                                    when {
                                        error.code == "IGNORE_ERROR" -> {
                                            // return@observe ends the handling of this emission
                                            // only; the observer stays registered.
                                            return@observe
                                        }
                                        error.code == "INSECURE_ACCOUNT" -> {
                                            navController.navigate(R.id.cardsMainFragment)
                                            return@observe
                                        }
                                        (error.code == "BAD_REQUEST" || error.code == "INACTIVE_CARD") -> {
                                            // These codes stop the handling only when the primary
                                            // card is not active. With an active primary, control
                                            // falls through to the session check below.
                                            if (!hasActivePrimary()) return@observe
                                        }
                                        error.code == "BLOCKED_CARD" -> {
                                            // Any exception from showing the dialog is caught and
                                            // dropped, so the observer still returns normally.
                                            try {
                                                AlertDialogs.showError(
                                                    activity,
                                                    error.response
                                                        ?: Dictionary.translate(R.string.cards_main_blocked_card_error_label),
                                                    BaseActivity.isNetworkAvailable()
                                                )
                                            } catch (e: Exception) {
                                            }
                                            return@observe
                                        }
                                        else -> {}
                                    }

                                    // A session refresh runs on HARD_SESSION_EXPIRED or HTTP 401,
                                    // but only when the error body parsed as a
                                    // GaltetiaOneErrorResponse.
                                    if ((error.code == "HARD_SESSION_EXPIRED") || it.code == 401) {
                                        AccountController.refreshSession(GaltetiaOneApp.appContext, loginCallback)
                                    }
                                }
                            }
                        }
                        else -> {
                            AppLogger.debug("GET BALANCE ELSE", "OTHER: ${it.status}")
                        }
                    }
                }
            }
        } else {
            // The blocked-card dialog here always uses the default text, because no server
            // response exists on this path.
            try {
                AlertDialogs.showError(
                    activity,
                    Dictionary.translate(R.string.cards_main_blocked_card_error_label),
                    BaseActivity.isNetworkAvailable()
                )
            } catch (e: Exception) {

            }
            resetSwipe()
        }
    }

    // Enlarges and bolds the card type inside the banner title.
    private fun buildActivateBanner(): SpannableString {
        // Uses the type of the card that findInactiveCard picks, in lower case, or "" when no card
        // is inactive.
        val displayType = (findInactiveCard()?.displayType ?: "").lowercase(Locale.getDefault())
        val message = String.format(
            Dictionary.translate(R.string.cards_homepage_activate_card_banner_title_label),
            displayType
        )
        return if (displayType.isNotEmpty()) {
            // Example: a message of "Activate your gold card" with type "gold" gives start 9. The
            // text after "gold" is " card", found at index 13, so the spans cover exactly "gold".
            val start = message.indexOf(displayType)
            val end = message.indexOf(message.substringAfter(displayType))

            val spannable = SpannableString(message).apply {
                setSpan(
                    RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable
        } else SpannableString(message)
    }

    /**
     * Prefers the first inactive primary card and falls back to the first inactive non-primary
     * one. It returns null when every card is active or cards is null.
     */
    private fun findInactiveCard(): JPUserCard? {
        return cards?.firstOrNull { it.isPrimary && !it.active }
            ?: cards?.firstOrNull { !it.isPrimary && !it.active }
    }

    /**
     * True for a null or empty list. A card counts only if it is active and its status is exactly
     * "ACTIVATED".
     */
    private fun allCardsActive(): Boolean =
        cards?.all { it.active && it.status == "ACTIVATED" } ?: true

    private fun primaryCardId(): String = cards?.firstOrNull { it.isPrimary }?.cardId ?: ""

    /**
     * Shows the loading dialog and observes the user status. On success it stores status, form
     * payload and message, with defaults of INITIAL, CardUtils.formPayload() and "". It then
     * either shows the KYC-expired dialog, routes again on a state change, reloads the cards, or
     * only hides loading.
     */
    private fun fetchUserStatus() {
        setLoading(true)
        userStatusViewModel.getUserStatus().observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    it.data.let { status ->
                        AppLogger.debug(
                            "GET INFO SUCCESS",
                            "INFO SUCCESS ${status?.status} ${status?.formServiceRequest}"
                        )
                        this.status = status?.status ?: CardHomeState.INITIAL.name
                        this.formServiceRequest =
                            status?.formServiceRequest ?: CardUtils.formPayload()
                        this.currentMessage = status?.message ?: ""
                        // The check is case-insensitive because the status is uppercased with
                        // Locale.ENGLISH. An expired KYC stops here and skips any routing.
                        if (this.status.uppercase(Locale.ENGLISH) == CardErrorCode.KYC_EXPIRED.name) {
                            showKycExpiredDialog()
                            return@observe
                        }
                        // Example: state FIRST_TOPUP_ONGOING with status "first_topup_ongoing"
                        // counts as unchanged, so only the loading dialog is hidden and the screen
                        // stays as it is.
                        if (homeState.name != this.status.uppercase(Locale.ENGLISH)) {
                            homeState = CardStateMapper.fromStatus(this.status)
                            routeByStatus()
                        } else {
                            if (homeState == CardHomeState.CARD_ACTIVATION || homeState == CardHomeState.COMPLETED) {
                                observeCards()
                            } else {
                                setLoading(false)
                            }
                        }
                    }
                }
                // Acts only when the error message parses. Account problems go to the main cards
                // screen, with the error code as the status, and expired sessions trigger a
                // refresh.
                ResourceStatus.ERROR -> {
                    setLoading(false)
                    it.message?.let { errorString ->
                        JsonParser.fromJson(errorString, GaltetiaOneErrorResponse::class.java)?.let { errorResponse ->
                            when {
                                errorResponse.code == "INSECURE_ACCOUNT" || errorResponse.code == CardErrorCode.UNKNOWN_USER.name || errorResponse.code == CardErrorCode.UNKNOWN_USER_ADOPTED.name -> {
                                    navController.navigate(
                                        R.id.cardsMainFragment,
                                        bundleOf("status" to errorResponse.code)
                                    )
                                }
                                errorResponse.code == "HARD_SESSION_EXPIRED" || it.code == 401 -> {
                                    AccountController.refreshSession(
                                        GaltetiaOneApp.appContext, loginCallback
                                    )
                                }
                                else -> {}
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Does nothing when no inactive card exists, and navigates only while the fragment is resumed.
     */
    private fun openActivateCard() {
        val card = findInactiveCard() ?: return
        if (isResumed) {
            val bundle = bundleOf(
                "card" to card.toCard()
            )
            navController.navigate(R.id.activateCardActivity, bundle)
        }
    }

    /** An application in progress shows its status, to continue or cancel it; else the products to apply for. */
    private fun openApplicationOrProducts() {
        applyViewModel.fetchApplications().observe(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.LOADING) return@observe
            // An application counts as open when its uppercased status equals the name of some
            // ApplicationStatus value. A null status never matches.
            val open = resource.data?.applications?.firstOrNull { application ->
                CardEnums.ApplicationStatus.values().any { it.name == application.status?.uppercase(Locale.ENGLISH) }
            }
            if (open == null) navController.navigate(R.id.cardsProductActivity)
            else startActivity(Intent(requireContext(), CardsApplicationStatusActivity::class.java).putExtra("application", open))
        }
    }

    /**
     * Ignores taps while a refresh is running or when the primary card isn't active. Every card is
     * passed on, converted with toCard, in an ArrayList.
     */
    private fun openManageCards() {
        if (!cards_home_swipe_container.isRefreshing && hasActivePrimary()) {
            val bundle = bundleOf(
                "cards" to ArrayList(cards.orEmpty().map { it.toCard() })
            )
            navController.navigate(R.id.bririMexManageCardsActivity, bundle)
        }
    }

    /**
     * Builds a fresh form payload and passes the primary card id, which is "" when there is none.
     */
    private fun openTopUpScreen() {
        val bundle = bundleOf(
            "formPayload" to CardUtils.formPayload(), "cardId" to primaryCardId()
        )
        navController.navigate(R.id.bririMexCardTopUpActivity, bundle)
    }

    private fun showBalanceSection() {
        homepage_balance_top_view.visibility = View.VISIBLE
        card_home_info_banner.hideBanner()
    }

    private fun hasActivePrimary(): Boolean = isPrimaryActive()

    private fun isPrimaryActive(): Boolean = cards?.firstOrNull { it.isPrimary }?.active ?: false

    /**
     * False when there is no primary card or cards is null.
     */
    private fun isPrimaryBlocked(): Boolean = cards?.firstOrNull { it.isPrimary }?.blocked ?: false

    /**
     * Turns off the spinner and re-enables pulling, after the disabled state set during a first
     * load.
     */
    private fun resetSwipe() {
        cards_home_swipe_container.isEnabled = true
        cards_home_swipe_container.isRefreshing = false
    }

    /**
     * The click handler reads homeState when the button is tapped, not when the action is set.
     * FIRST_TOPUP_ONGOING does nothing, and states outside this list reveal the balance.
     */
    private fun setBannerAction() {
        configureBanner()
        card_home_info_banner.setButtonAction {
            when (homeState) {
                KYC_APPROVED, CARD_ISSUANCE_FAILED -> openApplicationOrProducts()
                FIRST_TOPUP, FIRST_TOPUP_FAILED -> openTopUpScreen()
                FIRST_TOPUP_ONGOING -> {
                }
                CARD_ACTIVATION -> openActivateCard()
                else -> {
                    showBalanceSection()
                }
            }
        }
    }

    private fun setupManageCard() {
        homepage_card_manage_label.text =
            Dictionary.translate(R.string.cards_homepage_card_manage_text)
        homepage_manage_card.setImageDrawable(
            AppUtils.getDrawable(
                R.drawable.ic_pay_manage_cards, true
            )
        )
        // Both checks matter: an inactive primary shows a toast here, and openManageCards still
        // refuses while a refresh runs.
        homepage_manage_card_bg.setOnClickListener {
            if (isPrimaryActive()) {
                openManageCards()
            } else {
                AlertDialogs.showToast(
                    activity,
                    false,
                    Dictionary.translate(R.string.cards_main_topup_manage_card_not_ready_label)
                )
            }
        }
    }

    /**
     * Pull-to-refresh is enabled only in CARD_ACTIVATION and COMPLETED. onOffsetChanged can later
     * set isEnabled again from the app bar offset alone.
     */
    private fun setupSwipeRefresh() {
        cards_home_swipe_container.isRefreshing = false
        if (homeState != CARD_ACTIVATION && homeState != COMPLETED) {
            cards_home_swipe_container.isEnabled = false
        } else {
            cards_home_swipe_container.isEnabled = true
            cards_home_swipe_container.setColorSchemeResources(R.color.primary_color)
            // A refresh reloads the balance and the current pager page together.
            cards_home_swipe_container.setOnRefreshListener {
                loadPrimaryBalance()
                viewPagerAdapter.refresh(currentPage, true)
            }
        }
    }

    private fun setupTopUpCard() {
        homepage_card_topUp_label.text = Dictionary.translate(R.string.cards_homepage_topUp_text)
        homepage_top_up_card.setImageDrawable(
            AppUtils.getDrawable(
                R.drawable.ic_pay_top_up, true
            )
        )
        // An inactive primary gets a toast and an active but blocked one gets an error dialog;
        // only an active, unblocked primary opens top-up.
        homepage_top_up_card_bg.setOnClickListener {
            if (!isPrimaryActive()) {
                AlertDialogs.showToast(
                    activity,
                    false,
                    Dictionary.translate(R.string.cards_main_topup_manage_card_not_ready_label)
                )
            } else {
                if (!isPrimaryBlocked()) openTopUpScreen()
                else {
                    try {
                        AlertDialogs.showError(
                            activity,
                            Dictionary.translate(R.string.cards_main_blocked_card_error_topup_label),
                            BaseActivity.isNetworkAvailable()
                        )
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    private fun hideBalanceBanner() {
        // Runs only when the banner isn't already VISIBLE; otherwise the balance view keeps its
        // current visibility.
        if (card_home_info_banner.visibility != View.VISIBLE) {
            homepage_balance_top_view.visibility = View.GONE
            card_home_info_banner.visibility = View.INVISIBLE
            card_home_info_banner.showBanner()
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. The positive button restarts KYC,
     * and the negative one only closes the dialog.
     */
    private fun showKycExpiredDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_title))
            setMessage(Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_message))
            setCancelable(false)
            setPositiveButton(
                Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_positive)
            ) { _, _ ->
                openCardsActivity()
            }
            setNegativeButton(
                Dictionary.translate(R.string.cards_kyc_expired_alert_dialog_negative),
                DismissClickListener.DISMISS_LISTENER
            )
            show()
        }
    }

    /**
     * FIRST_TOPUP_ONGOING is the only state configured with false, matching the empty button
     * action for it in setBannerAction.
     */
    private fun configureBanner() {
        when (homeState) {
            KYC_APPROVED, FIRST_TOPUP -> {
                card_home_info_banner.setBannerInfoAndButtonLabels(
                    Dictionary.translate(R.string.cards_request_card_banner_title_label),
                    Dictionary.translate(R.string.cards_request_card_banner_button_label),
                    true
                )
            }
            FIRST_TOPUP_FAILED -> {
                card_home_info_banner.setBannerInfoAndButtonLabels(
                    Dictionary.translate(R.string.cards_request_card_banner_title_error_label),
                    Dictionary.translate(R.string.cards_request_card_banner_button_error_label),
                    true
                )
            }
            CARD_ISSUANCE_FAILED -> {
                card_home_info_banner.setBannerInfoAndButtonLabels(
                    Dictionary.translate(R.string.cards_request_card_banner_title_issuance_error_label),
                    Dictionary.translate(R.string.cards_request_card_banner_button_issuance_error_label),
                    true
                )
            }
            CARD_ACTIVATION -> {
                card_home_info_banner.setBannerInfoAndButtonLabels(
                    buildActivateBanner(),
                    Dictionary.translate(R.string.cards_activate_card_banner_button_label),
                    true
                )
            }
            FIRST_TOPUP_ONGOING -> {
                card_home_info_banner.setBannerInfoAndButtonLabels(
                    Dictionary.translate(R.string.cards_request_card_topup_ongoing_title_label),
                    Dictionary.translate(R.string.cards_request_card_topup_ongoing_button_label),
                    false
                )
            }
            else -> {}
        }
    }

    /**
     * Builds a new TopBar on every call. The default text, for example "EUR 0", is written only
     * while the balance label is empty, so an already-loaded balance is kept.
     */
    private fun setupTopBar() {
        (activity as BririMexCardActivity).applyStatusBarStyle(false, true)
        cards_home_container.visibility = View.VISIBLE
        mTopBar = TopBar(
            top_bar.findViewById(com.galtetia.one.android.R.id.top_bar), "card_simple", null
        )
        mTopBar.titleText.text = Dictionary.translate(R.string.cards_title_label)
        mTopBar.setVisible(true)
        cards_homepage_balance_label.text =
            Dictionary.translate(R.string.cards_homepage_balance_label)
        if (balance_card_label.text.isEmpty()) balance_card_label.text = String.format(
            Locale.ENGLISH, "%s %s", SettingsController.getInstance().apiCountry.currencyCode, "0"
        )
    }

    /**
     * Observes with the fragment itself as lifecycle owner rather than viewLifecycleOwner. Only a
     * successful KYC restart relaunches the card activity; an error just hides loading.
     */
    private fun openCardsActivity() {
        setLoading(true)
        val kycStatus = topUpViewModel.restartKyc()
        kycStatus.observe(this) { response ->
            when (response.status) {
                ResourceStatus.SUCCESS -> {
                    setLoading(false)
                    // CLEAR_TOP removes the activities above an existing BririMexCardActivity in
                    // the task. The relaunch has no transition animation.
                    startActivity(
                        Intent(
                            requireContext(), BririMexCardActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    )
                }
                ResourceStatus.ERROR -> setLoading(false)
                else -> {}
            }
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseActivity.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            (activity as BaseActivity).showLoading(false)
        } else {
            (activity as BaseActivity).hideLoadingDialog()
        }
    }

    /**
     * Offset 0 means the app bar is fully expanded. Any collapse gives a negative offset, which
     * turns pull-to-refresh off.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        cards_home_swipe_container.isEnabled = (verticalOffset == 0)
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment. Only onLogout
     * acts, by logging the session out.
     */
    class LoginCallback : GaltetiaLoginListener<GaltetiaAccountLoginResponse> {
        override fun onFailure(throwable: Throwable) {
            print("")
        }

        override fun onLogout() {
            AccountController.logout()
        }

        override fun onResponse(response: GaltetiaAccountLoginResponse?) {
            print("")
        }

        override fun onSuccess(response: GaltetiaAccountLoginResponse?) {
            print("")
        }
    }

    /**
     * One shared instance serves every dialog, since it keeps no state and only dismisses the
     * dialog it is given.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }

        companion object {
            @JvmField
            val DISMISS_LISTENER = DismissClickListener()
        }
    }

    /**
     * After this, the next time the container reaches its bottom, another loadMore is triggered.
     */
    override fun onScrollEnd() {
        scrollLoading = false
    }

    /**
     * An empty status leaves homeState INITIAL and pendingStatusCheck false, so the first onResume
     * fetches the status instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        status = arguments?.getString("status") ?: ""
        formServiceRequest = arguments?.getString("formServiceRequest") ?: ""
        currentMessage = arguments?.getString("message") ?: ""
        if (status.isNotEmpty()) {
            homeState = CardStateMapper.fromStatus(status)
            pendingStatusCheck = true
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cards_home_fragment, container, false)
    }

    /**
     * The NavController is looked up again on every resume. A logged-out user is sent to the main
     * cards screen. The status from the arguments is routed only once, and later resumes fetch it
     * again.
     */
    override fun onResume() {
        super.onResume()
        navController = findNavController()
        if (AccountController.isLoggedIn()) {
            if (pendingStatusCheck) {
                routeByStatus()
                pendingStatusCheck = false
            } else {
                fetchUserStatus()
            }
        } else {
            navController.navigate(R.id.cardsMainFragment)
        }
    }

    /**
     * Registered only between start and stop, so a broadcast sent while the fragment is stopped
     * triggers no refetch.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(cardsReceiver, IntentFilter("FirebaseMessagingCards"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(cardsReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// The views of cards_home_fragment, looked up in the fragment's view.
private val CardsHomeFragment.tab_layout get() = requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
/**
 * Each read runs findViewById again, and requireView throws IllegalStateException when the
 * fragment currently has no view.
 */
private val CardsHomeFragment.view_pager get() = requireView().findViewById<ViewPager2>(R.id.view_pager)
private val CardsHomeFragment.cards_home_scroll_container get() = requireView().findViewById<NestedScrollView>(R.id.cards_home_scroll_container)
private val CardsHomeFragment.cards_home_swipe_container get() = requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.cards_home_swipe_container)
private val CardsHomeFragment.cards_home_container get() = requireView().findViewById<View>(R.id.cards_home_container)
private val CardsHomeFragment.top_bar get() = requireView().findViewById<View>(R.id.top_bar)
private val CardsHomeFragment.card_home_info_banner get() = requireView().findViewById<com.galtetia.one.cards.components.CardInfoBannerView>(R.id.card_home_info_banner)
private val CardsHomeFragment.homepage_balance_top_view get() = requireView().findViewById<View>(R.id.homepage_balance_top_view)
private val CardsHomeFragment.cards_homepage_balance_label get() = requireView().findViewById<android.widget.TextView>(R.id.cards_homepage_balance_label)
private val CardsHomeFragment.balance_card_label get() = requireView().findViewById<android.widget.TextView>(R.id.balance_card_label)
private val CardsHomeFragment.balance_card_last_update get() = requireView().findViewById<android.widget.TextView>(R.id.balance_card_last_update)
private val CardsHomeFragment.homepage_card_topUp_label get() = requireView().findViewById<android.widget.TextView>(R.id.homepage_card_topUp_label)
private val CardsHomeFragment.homepage_card_manage_label get() = requireView().findViewById<android.widget.TextView>(R.id.homepage_card_manage_label)
private val CardsHomeFragment.homepage_top_up_card get() = requireView().findViewById<android.widget.ImageView>(R.id.homepage_top_up_card)
private val CardsHomeFragment.homepage_top_up_card_bg get() = requireView().findViewById<View>(R.id.homepage_top_up_card_bg)
private val CardsHomeFragment.homepage_manage_card get() = requireView().findViewById<android.widget.ImageView>(R.id.homepage_manage_card)
private val CardsHomeFragment.homepage_manage_card_bg get() = requireView().findViewById<View>(R.id.homepage_manage_card_bg)
