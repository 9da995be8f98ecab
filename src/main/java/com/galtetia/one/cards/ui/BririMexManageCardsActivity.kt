/*
 * Shows the user's cards in a horizontally paged carousel and lets them reveal card details, lock
 * or unlock the selected card, and start a PIN change. Taps are forwarded as requests to
 * CardsViewModel, whose flows (cards, loading, change-PIN visibility, lock state and one-off
 * events) are collected while the activity is started and drive every visible change. An Authorize
 * event picks one of three AuthorizationCallBack objects by action name and hands it to
 * CardErrorHandler, and the chosen callback reports the outcome back to the view model on the UI
 * thread. Child screens for PIN change and card activation are started for a result, which then
 * shows a toast, re-authorizes or refreshes the cards. The window is marked secure so card data
 * stays out of screenshots and the recent-apps preview.
 */
package com.galtetia.one.cards.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.core.AlertHelper
import app.core.CardsAdapter
import app.core.CardsEvent
import app.core.CardsViewModel
import app.core.ToolbarController
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.cards.models.JPUserCardInfo
import com.galtetia.one.cards.utility.CardErrorHandler
import com.galtetia.one.cards.utility.buildLinkText
import com.galtetia.one.cards.utility.dpToPx
import com.galtetia.one.controller.SessionController
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import dagger.android.AndroidInjection
import kotlinx.coroutines.flow.collect
import org.json.JSONObject
import javax.inject.Inject

/**
 * Screen used to manage the user's [JPCard] instances. This screen has a toggle for cards details, a toggle to lock/unlock and a button to change the [JPCard] PIN.
 */
class BririMexManageCardsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled by AndroidInjection.inject in onCreate; it must be set before viewModelLazy is first
     * read, because the lazy builds its ViewModelProvider from this factory.
     */
    @Inject
    // Factory used to build the CardsViewModel
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * These three are assigned only in setupViewPager, so observeState, resetDetailsToggle and
     * onResume all depend on setupViews having run first in onCreate.
     */
    private lateinit var pager: ViewPager2
    private lateinit var cardsAdapter: CardsAdapter
    private lateinit var tabLayout: TabLayout

    /**
     * Looked up on every call, so it returns null until setContentView has inflated the layout.
     */
    override fun getRootContainer(): ViewGroup? = findViewById(R.id.card_manage_card_parent)

    /**
     * Created on first access, which happens in onCreate at handleIntent; ViewModelProvider scoped
     * to this activity hands back the same view model across configuration changes.
     */
    private val viewModelLazy by lazy { ViewModelProvider(this, viewModelFactory).get(CardsViewModel::class.java) }

    // ================= AuthorizationCallBacks =================

    private val updateCardsCallback =
        object : AuthorizationCallBack {
            // For the update action a failed authorization ends the screen instead of showing an
            // error, after clearing the loading state.
            override fun onFailure(e1: MyGaltetiaError?) {
                viewModelInstance.hideLoading()
                finish()
            }

            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise; this callback serves "update_cards", any unrecognized action name, and
            // the re-authorization after a PIN change.
            override fun onSuccess(o: JSONObject?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModelInstance.refresh()
                    }
                })
            }
        }

    /**
     * Chosen by resolveCallback for the "show_details" action.
     */
    private val showDetailsCallback =
        object : AuthorizationCallBack {
            // Clears loading and shows the generic error, passing whether the network is available
            // to the alert.
            override fun onFailure(e1: MyGaltetiaError?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModelInstance.hideLoading()
                        AlertHelper.showMessage(this@BririMexManageCardsActivity, Dictionary.translate(R.string.message_error_generic), BaseActivity.isNetworkAvailable())
                    }
                })
            }

            // Tells the view model that revealing details was authorized, tagging the source as
            // "callback".
            override fun onSuccess(o: JSONObject?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModelInstance.onDetailsAuthorized(
                            "callback"
                        )
                    }
                })
            }
        }

    /**
     * Chosen by resolveCallback for the "lock_unlock" action; its failure path is the same as that
     * of showDetailsCallback.
     */
    private val lockUnlockCallback =
        object : AuthorizationCallBack {
            override fun onFailure(e1: MyGaltetiaError?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModelInstance.hideLoading()
                        AlertHelper.showMessage(this@BririMexManageCardsActivity, Dictionary.translate(R.string.message_error_generic), BaseActivity.isNetworkAvailable())
                    }
                })
            }

            // Tells the view model that the lock change was authorized, tagging the source as
            // "callback".
            override fun onSuccess(o: JSONObject?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        viewModelInstance.onLockAuthorized(
                            "callback"
                        )
                    }
                })
            }
        }

    // ================= Lifecycle =================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is ready before anything can
        // touch the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setupWindow()
        // FLAG_SECURE stops screenshots and blanks the task preview while card numbers may be on
        // screen.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_manage_cards)
        // This is the first access to the view model, so it is created here from the launching
        // intent.
        viewModelInstance.handleIntent(intent)

        // dataHelper is dereferenced with !! in onClick, so click handling relies on onCreate
        // having assigned it here.
        dataHelper = ToolbarController(findViewById(R.id.top_bar), "card", this)
        dataHelper!!.setBackgroundColorRes(R.color.white);
        dataHelper!!.titleView.text = Dictionary.translate(R.string.cards_manage_title)

        // setupViews must come before observeState, because the collectors use cardsAdapter and
        // pager, which setupViews creates.
        setupViews()
        observeState()
    }

    /**
     * Runs each time the screen returns to the foreground, so revealed card details are hidden
     * again after any trip to a child screen.
     */
    override fun onResume() {
        super.onResume()
        // The switches themselves ignore taps; their containers receive the clicks and onClick
        // decides what to do, so a switch changes only when the code sets it.
        findViewById<SwitchCompat>(ViewIds.manage_cards_details_switch).isClickable = false
        findViewById<SwitchCompat>(ViewIds.manage_cards_lock_switch).isClickable = false
        resetDetailsToggle()
    }

    // ================= View Setup =================

    private fun setupViews() {
        // Translated labels
        findViewById<TextView>(ViewIds.manage_cards_settings_label).text =
            Dictionary.translate(R.string.cards_manage_settings_label)
        findViewById<TextView>(ViewIds.manage_cards_details_label).text =
            Dictionary.translate(R.string.cards_manage_card_details_label)
        findViewById<TextView>(ViewIds.manage_cards_lock_label).text =
            Dictionary.translate(R.string.cards_manage_lock_label)
        findViewById<TextView>(ViewIds.manage_cards_change_pin_label).text =
            Dictionary.translate(R.string.cards_manage_change_pin_menu_label)

        // buildLinkText turns the footer into text with a link to the terms and conditions.
        findViewById<TextView>(ViewIds.manage_cards_footer_text).text =
            buildLinkText(
                this,
                Dictionary.translate(R.string.cards_manage_footer),
                Dictionary.translate(R.string.cards_terms_and_conditions_highlight_title),
                "galtetia_cards_terms_and_conditions",
                Dictionary.translate(R.string.cards_terms_and_conditions_highlight_title)
            )
        // LinkMovementMethod is needed for the clickable spans in the text to react to taps.
        findViewById<TextView>(ViewIds.manage_cards_footer_text).movementMethod =
            LinkMovementMethod.getInstance()

        findViewById<TextView>(ViewIds.manage_cards_footer_two_text).text =
            buildLinkText(
                this,
                "",
                Dictionary.translate(R.string.cards_limits_title),
                "bririmex_card_limits",
                Dictionary.translate(R.string.cards_limits_title)
            )
        findViewById<TextView>(ViewIds.manage_cards_footer_two_text).movementMethod =
            LinkMovementMethod.getInstance()

        // Click listeners
        findViewById<ConstraintLayout>(ViewIds.manage_cards_details_container).setOnClickListener(
            this
        )
        // All three setting rows route to this activity's onClick, which dispatches by comparing
        // view ids.
        findViewById<ConstraintLayout>(ViewIds.manage_cards_lock_container).setOnClickListener(
            this
        )
        findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).setOnClickListener(
            this
        )

        setupViewPager()
    }

    private fun setupViewPager() {
        pager =
            findViewById(ViewIds.cards_manage_content_pager)
        tabLayout =
            findViewById(R.id.cards_manage_tab_layout)

        // Tapping a card in the adapter makes it the selected card in the view model.
        cardsAdapter = CardsAdapter { card ->
            viewModelInstance.selectCard(card)
        }

        pager.apply {
            // Turning off clipping together with 36dp of side padding lets the neighbouring cards
            // peek in at both edges, while offscreenPageLimit 2 keeps up to two pages on each side
            // of the current one bound.
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 2
            setPadding(
                dpToPx(36, resources.displayMetrics),
                0, dpToPx(36, resources.displayMetrics),
                0
            )
            val margin = dpToPx(8, resources.displayMetrics)
            val transformer = MarginPageTransformer(margin)

            adapter = cardsAdapter

            // The background under the pager is sized from the pager's height, so it is resized at
            // once if layout has already happened and otherwise after the first layout pass; if
            // 48dp comes to 96px, a 600px pager gives a 504px background.
            if (ViewCompat.isLaidOut(pager) && !pager.isLayoutRequested) {
                // view is laid out so its height is already updated
                val params =
                    this@BririMexManageCardsActivity.findViewById<LinearLayout>(
                        ViewIds.cards_manage_content_pager_background
                    ).layoutParams
                params.height =
                    pager.height - dpToPx(48,
                        this@BririMexManageCardsActivity.resources.displayMetrics)
                this@BririMexManageCardsActivity.findViewById<LinearLayout>(
                    ViewIds.cards_manage_content_pager_background
                ).layoutParams = params
                try {
                    // ViewPager2 holds its pages in an internal RecyclerView as its first child;
                    // turning off overscroll removes the edge glow, and if the cast fails the
                    // default overscroll is left unchanged.
                    val child = pager.getChildAt(0) as RecyclerView
                    child.overScrollMode = View.OVER_SCROLL_NEVER
                } catch (e: Exception) {
                }
            } else {
                // view is NOT laid out yet -> listen for layout pass
                pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removing the listener first makes the resize run only once, on the first
                        // layout change.
                        v.removeOnLayoutChangeListener(this)
                        val params =
                            this@BririMexManageCardsActivity.findViewById<LinearLayout>(
                                ViewIds.cards_manage_content_pager_background
                            ).layoutParams
                        params.height =
                            pager.height -
                                    dpToPx(48, this@BririMexManageCardsActivity.resources.displayMetrics)
                        this@BririMexManageCardsActivity.findViewById<LinearLayout>(
                            ViewIds.cards_manage_content_pager_background
                        ).layoutParams = params
                        try {
                            val child = pager.getChildAt(0) as RecyclerView
                            child.overScrollMode = View.OVER_SCROLL_NEVER
                        } catch (e: Exception) {
                        }
                    }
                })
            }
        }
        // Each settled page position is passed to the view model.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewModelInstance.onPageChanged(position)
            }
        })

        // With a strategy that sets nothing, the mediator adds one blank tab per page, so the tab
        // row follows the pager as a page indicator.
        TabLayoutMediator(tabLayout, pager, NoOpTabConfigurator).attach()
    }

    private fun observeState() {
        // Each flow gets its own coroutine because collect suspends for as long as the flow is
        // active, and launchWhenStarted pauses collection while the activity is below STARTED.
        lifecycleScope.launchWhenStarted {
            // Populate cards on the adapter
            viewModelInstance.cards.collect { cards ->
                cardsAdapter.setCards(cards)
            }
        }
        lifecycleScope.launchWhenStarted {
            // While loading, swiping is turned off, the animation overlay is shown and the details
            // and lock rows stop taking taps; the change-PIN row is controlled only by
            // changePinVisible.
            viewModelInstance.isLoading.collect { isLoading ->
                if (isLoading) {
                    pager.post {
                        // Disable View Pager input (scrolling)
                        pager.isUserInputEnabled = false
                    }
                    // The visibility check keeps a repeated loading value from restarting the
                    // animation that is already playing.
                    if (findViewById<RelativeLayout>(ViewIds.card_manage_animation_container).getVisibility() != View.VISIBLE) {
                        findViewById<RelativeLayout>(ViewIds.card_manage_animation_container).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<LottieAnimationView>(ViewIds.card_manage_animation).playAnimation()
                    }
                    findViewById<ConstraintLayout>(ViewIds.manage_cards_details_container).setClickable(
                        false
                    )
                    findViewById<ConstraintLayout>(ViewIds.manage_cards_lock_container).setClickable(
                        false
                    )
                } else {
                    pager.post {
                        // Enable View Pager input (scrolling)
                        pager.isUserInputEnabled = true
                    }
                    // The overlay is hidden only when visible, and the cancel and hide are posted
                    // to the animation view's queue.
                    if (findViewById<RelativeLayout>(ViewIds.card_manage_animation_container).getVisibility() == View.VISIBLE) {
                        findViewById<LottieAnimationView>(ViewIds.card_manage_animation).post(
                            Runnable {
                                findViewById<LottieAnimationView>(ViewIds.card_manage_animation).cancelAnimation()
                                findViewById<RelativeLayout>(ViewIds.card_manage_animation_container).setVisibility(
                                    View.GONE
                                )
                            })
                    }
                    findViewById<ConstraintLayout>(ViewIds.manage_cards_details_container).setClickable(
                        true
                    )
                    findViewById<ConstraintLayout>(ViewIds.manage_cards_lock_container).setClickable(
                        true
                    )
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // When the change-PIN row is hidden, its separator is hidden too and the row stops
            // taking clicks; showing the row restores all three.
            viewModelInstance.changePinVisible.collect { changePinVisible ->
                findViewById<MaterialCardView>(ViewIds.credit_card_container_root).post {
                    if (!changePinVisible) {
                        findViewById<LinearLayout>(ViewIds.manage_cards_last_separator).setVisibility(
                            View.GONE
                        )
                        findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).setVisibility(
                            View.GONE
                        )
                        findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).setClickable(
                            false
                        )
                    } else {
                        findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).setClickable(
                            true
                        )
                        findViewById<LinearLayout>(ViewIds.manage_cards_last_separator).setVisibility(
                            View.VISIBLE
                        )
                    }
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // The lock switch mirrors the view model's lock state, and it is enabled in both
            // branches.
            viewModelInstance.lockState.collect { locked ->
                findViewById<MaterialCardView>(ViewIds.credit_card_container_root).post(object : Runnable {
                    override fun run() {
                        if (locked) {
                            findViewById<SwitchCompat>(ViewIds.manage_cards_lock_switch).isChecked =
                                true
                            findViewById<SwitchCompat>(ViewIds.manage_cards_lock_switch).isEnabled =
                                true
                        } else {
                            findViewById<SwitchCompat>(ViewIds.manage_cards_lock_switch).isChecked =
                                false
                            findViewById<SwitchCompat>(ViewIds.manage_cards_lock_switch).isEnabled =
                                true
                        }
                    }
                })
            }
        }
        lifecycleScope.launchWhenStarted {
            // One-off events from the view model, handled in the order they arrive.
            viewModelInstance.events.collect { event ->
                when (event) {
                    is CardsEvent.Authorize -> {
                        // The tracking name joins the category and the action, for example
                        // "manage_cards_screen_lock_unlock"; when handle returns false, the
                        // loading state is cleared here.
                        val callback = resolveCallback(event.actionName)
                        val handled = CardErrorHandler.handle(
                            callback,
                            event.title,
                            event.data,
                            getTrackingCategory() + "_" + event.actionName
                        )
                        if (!handled) viewModelInstance.hideLoading()
                    }

                    is CardsEvent.CardStatusChanged -> {
                        // Only the adapter's card view is updated here; the lock switch follows
                        // lockState.
                        cardsAdapter.updateCardState(event.card, event.locked)
                    }

                    is CardsEvent.CardDetailsLoaded -> {
                        // A null info is treated like a failed load and resets the details toggle;
                        // otherwise the switch is checked, the adapter shows the details and the
                        // copy row appears for this card.
                        val card = event.info
                        if (card != null) {
                            findViewById<SwitchCompat>(ViewIds.manage_cards_details_switch).isChecked =
                                true
                            cardsAdapter.showCardDetails(card, event.showSwitch)
                            showCardNumberCopy(card)
                        } else {
                            resetDetailsToggle()
                        }
                    }

                    is CardsEvent.ResetDetails -> {
                        resetDetailsToggle()
                    }

                    is CardsEvent.ShowMessage -> {
                        showToast(event.message)
                    }

                    is CardsEvent.NavigateChangePin -> {
                        startChangePin(event.card)
                    }

                    is CardsEvent.NavigateActivateInstructions -> {
                        startActivateInstructions(event.card)
                    }

                    is CardsEvent.NavigateActivateCard -> {
                        startActivateCard(event.card)
                    }

                    // Close ends the activity with no result set.
                    CardsEvent.Close -> {
                        finish()
                    }
                }
            }
        }
    }
    /**
     * Any unrecognized action name falls back to updateCardsCallback, whose failure closes the
     * screen.
     */
    private fun resolveCallback(actionName: String): AuthorizationCallBack = when (actionName) {
        "show_details" -> showDetailsCallback
        "lock_unlock" -> lockUnlockCallback
        "update_cards" -> updateCardsCallback
        else -> updateCardsCallback
    }

    /**
     * Each call sets a new listener that captures the current card, so the copy row copies the
     * number of the most recently loaded details.
     */
    private fun showCardNumberCopy(card: JPUserCardInfo) {
        findViewById<LinearLayout>(ViewIds.manage_cards_copy_container).setVisibility(
            View.VISIBLE
        )
        findViewById<TextView>(ViewIds.manage_cards_copy_label).text =
            Dictionary.translate(R.string.cards_manage_copy_card_label)
        findViewById<LinearLayout>(ViewIds.manage_cards_copy_container).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // "cardNumber" is only the clip's label; the copied text is the card number.
                val clip = ClipData.newPlainText("cardNumber", card.cardNumber)
                clipboard.setPrimaryClip(clip)
                AlertHelper.showToast(
                    this@BririMexManageCardsActivity, false,
                    Dictionary.translate(R.string.cards_manage_copy_card_number)
                )
            }
        })
    }


    /**
     * Activation and activation instructions share request code 140, and a result code of 200 from
     * either makes onActivityResult refresh the cards.
     */
    private fun startActivateCard(card: JPCard) {
        startActivityForResult(Intent(this@BririMexManageCardsActivity, ActivateCardActivity::class.java).putExtra(
            "card", card), 140)
    }

    private fun startActivateInstructions(card: JPCard) {
        startActivityForResult(Intent(this@BririMexManageCardsActivity, ActivateCardInstructionsActivity::class.java).putExtra(
            "card", card), 140)
    }

    /**
     * Request code 100 ties the result to onActivityResult, where 200 shows the success toast and
     * 300 starts a new authorization with updateCardsCallback.
     */
    private fun startChangePin(card: JPCard) {
        startActivityForResult(
            Intent(
                this@BririMexManageCardsActivity,
                ChangePinCardActivity::class.java
            ).putExtra("card", card), 100
        )
    }


    /**
     * Clearing the adapter's details, hiding the copy row and unchecking the switch in one posted
     * runnable keeps them in step; since onClick uses the switch state to choose its action, the
     * next tap on the details row asks for details again.
     */
    private fun resetDetailsToggle() {
        pager.post(
            Runnable {
                cardsAdapter.clearCardDetails()
                findViewById<LinearLayout>(ViewIds.manage_cards_copy_container).setVisibility(
                    View.GONE
                )
                findViewById<ConstraintLayout>(ViewIds.manage_cards_details_container).setClickable(
                    true
                )
                findViewById<SwitchCompat>(ViewIds.manage_cards_details_switch).setChecked(false)
            })
    }

    private fun showToast(description: String) {
        AlertHelper.showToast(this, false, description)
    }

// ================= Click Handling =================

    override fun onClick(v: View?) {
        // v!! throws if a null view is passed; ids are compared against freshly looked-up views
        // rather than stored references.
        val id = v!!.id
        when {

            // A click whose id matches the toolbar of dataHelper acts as a back press.
            id == dataHelper!!.toolbar.id -> {
                onBackPressed()
            }

            id == findViewById<ConstraintLayout>(ViewIds.manage_cards_change_pin_container).id -> {
                viewModelInstance.requestChangePin()
            }

            id == findViewById<ConstraintLayout>(ViewIds.manage_cards_details_container).id -> {
                // The switch state decides the action: unchecked asks the view model for details,
                // and checked hides them locally without a request.
                if (!findViewById<SwitchCompat>(ViewIds.manage_cards_details_switch).isChecked) {
                    viewModelInstance.requestCardDetails()
                } else {
                    resetDetailsToggle()
                }
            }

            id == findViewById<ConstraintLayout>(ViewIds.manage_cards_lock_container).id -> {
                viewModelInstance.requestLockToggle()
            }

        }
    }

// ================= Activity Results =================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The three checks are independent; any other pair of request and result codes is ignored.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == 200) {
            showToast(Dictionary.translate(R.string.cards_change_pin_success_message))
        }

        if (requestCode == 100 && resultCode == 300) {
            SessionController.authorize(getTrackingCategory(), updateCardsCallback)
        }

        if (requestCode == 140 && resultCode == 200) {
            viewModelInstance.refresh()
        }

    }

    /**
     * Every read goes through the same lazily created view model.
     */
    private val viewModelInstance: CardsViewModel
        get() = viewModelLazy

    /**
     * Also used as the prefix of the tracking name for Authorize events and as the category for
     * SessionController.authorize.
     */
    override fun getTrackingCategory(): String {
        return "manage_cards_screen"
    }

    override fun getTrackingLabel(): String {
        return "manage_cards_screen"
    }

    override fun getActivityName(): String {
        return BririMexManageCardsActivity::class.java.simpleName
    }

    /**
     * Leaves each tab with no text or icon, so the tabs only show the page position.
     */
    private object NoOpTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        }
    }
}
