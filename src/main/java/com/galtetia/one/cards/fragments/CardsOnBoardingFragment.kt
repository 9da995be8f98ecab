package com.galtetia.one.cards.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.cards.ui.CardsChooseKycOriginActivity
import com.galtetia.one.cards.ui.BririMexCardActivity
import com.galtetia.one.cards.utility.CardEnums
import com.galtetia.one.cards.utility.CardEnums.CardStatus
import com.galtetia.one.cards.utility.CardPageTransformer
import com.galtetia.one.cards.utility.defaultFormServiceRequest
import com.galtetia.one.cards.utility.localizedText
import com.galtetia.one.cards.utility.termsLink
import com.galtetia.one.controller.SessionController
import com.galtetia.one.ui.i18n.Dictionary

import app.core.AppExecutors
import dagger.android.support.DaggerFragment as BaseFragment
import app.core.CardStatusViewModel2 as CardStatusViewModel
import app.core.CardStatusViewModel2
import app.core.Logger
import app.core.OnboardingAdapter
import app.core.Resource
import app.core.ResourceStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.findNavController

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class CardsOnBoardingFragment : BaseFragment(), View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val cardsViewModel: CardStatusViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel::class.java) }

    private val statusViewModel: CardStatusViewModel2 by lazy { ViewModelProvider(this, viewModelFactory).get(CardStatusViewModel2::class.java) }

    private var status = ""
    private var formServiceRequest = ""
    private var message = ""
    private var state: CardStatus = CardStatus.INITIAL

    private lateinit var navController: NavController

    private var countdownDisposable: Disposable? = null

    private lateinit var pagerAdapter: OnboardingAdapter
    private lateinit var actionButton: Button
    private lateinit var welcomeTitle: TextView
    private lateinit var termsContainer: LinearLayout
    private lateinit var onboardingPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = (arguments?.getString("status") ?: "").uppercase(Locale.ENGLISH)
        message = arguments?.getString("message") ?: ""
        formServiceRequest = arguments?.getString("formServiceRequest").orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cards_onboarding_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        navController = findNavController()
        if (!SessionController.isLoggedIn()) {
            navController.navigateUp()
        } else {

            when {

                status.isEmpty() -> {
                    loadCardStatus()
                }
                else -> {
                    if (formServiceRequest.isEmpty()) {
                        formServiceRequest = defaultFormServiceRequest()
                    }
                    state = CardEnums.parse(status)
                    status = ""
                    handleState()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        (activity as BririMexCardActivity).applyStatusBarStyle(true)
        actionButton = view.findViewById(R.id.cards_on_boarding_button)
        termsContainer = view.findViewById(R.id.cards_term_conditions_container)
        welcomeTitle = view.findViewById(R.id.cards_welcome_title)
        onboardingPager = view.findViewById(R.id.intro_content_view_pager)
        tabLayout = view.findViewById(R.id.intro_content_tab_layout)
        actionButton.visibility = View.INVISIBLE
        actionButton.setOnClickListener(this)
    }

    private fun handleState() {
        setLoading(false)
        when (state) {
            CardStatus.INITIAL -> (activity as BririMexCardActivity).openHome()
            CardStatus.KYC_ACKNOWLEDGEMENT_PENDING, CardStatus.KYC_AWAITING -> navigateToKycAwaiting()
            CardStatus.DOCUMENT_DETAILS, CardStatus.PERSONAL_DETAILS, CardStatus.KYC_DETAILS -> showOnboardingContent()
            CardStatus.KYC_ACKNOWLEDGEMENT_APPROVED,
            CardStatus.KYC_ACKNOWLEDGEMENT_REJECTED, CardStatus.KYC_APPROVED, CardStatus.FIRST_TOPUP,
            CardStatus.FIRST_TOPUP_ONGOING, CardStatus.CARD_ACTIVATION, CardStatus.COMPLETED -> navController.navigateUp()
            CardStatus.GUEST, CardStatus.KYC_REJECTED -> showKycRejection()
            else -> Unit
        }
    }

    private fun showKycRejection() {
        navController.navigate(
            R.id.galtetiaCardKycRejectActivity,
            bundleOf("status" to state.name, "message" to message)
        )
    }

    private fun loadCardStatus() {
        AppExecutors.getInstance().mainThread().execute {
            view!!.findViewById<ConstraintLayout>(R.id.cards_on_boarding_container).visibility = View.INVISIBLE
            setLoading(true)
        }
        statusViewModel.getUserStatus().observe(viewLifecycleOwner, Observer<Resource<CardUserStatus>> { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    setLoading(false)
                    val data = resource.data
                    Logger.d("GET INFO SUCCESS", "INFO SUCCESS ${data?.status} ${data?.formServiceRequest}")
                    state = CardEnums.parse(data?.status ?: "INITIAL")
                    message = data?.message ?: ""
                    formServiceRequest = data?.formServiceRequest ?: defaultFormServiceRequest()
                    handleState()
                }
                ResourceStatus.ERROR -> {
                    setLoading(false)
                    when (resource.code) {
                        401 -> navController.navigateUp()
                        else -> { }
                    }
                }
                else -> { }
            }
        })
    }

    // Always dismisses the current loader first, then shows it again when requested.
    fun setLoading(show: Boolean) {
        (activity as BaseActivity).hideLoadingDialog()
        if (show) {
            (activity as BaseActivity).showLoading(false)
        }
    }

    private fun showOnboardingContent() {
        actionButton.visibility = View.VISIBLE
        welcomeTitle.text = Dictionary.translate(R.string.cards_welcome_title)
        if( state == CardStatus.PERSONAL_DETAILS ) {
            actionButton.text  = Dictionary.translate(R.string.cards_activate_card_personal_details_button_label)
            view!!.findViewById<CheckBox>(R.id.cards_term_conditions_check).text = activity?.let {
                termsLink(it,
                    Dictionary.translate(R.string.cards_terms_and_conditions),
                    Dictionary.translate(R.string.cards_terms_and_conditions_highlight),
                    "galtetia_cards_terms_and_conditions",
                    Dictionary.translate(R.string.cards_terms_and_conditions_highlight_title)
                )
            }
            view!!.findViewById<CheckBox>(R.id.cards_term_conditions_check).movementMethod = LinkMovementMethod.getInstance()
            termsContainer.visibility = View.VISIBLE
        } else {
            termsContainer.visibility = View.GONE
            actionButton.text  = Dictionary.translate(R.string.cards_activate_card_kyc_details_button_label)
        }
        setupPager()
        view!!.findViewById<ConstraintLayout>(R.id.cards_on_boarding_container).visibility = View.VISIBLE
    }

    private fun showTermsError() {
        Toast.makeText(requireContext(), "Please accept the terms and conditions", Toast.LENGTH_SHORT).show()
        view!!.findViewById<NestedScrollView>(R.id.cards_on_boarding_scroll).post {
            view!!.findViewById<NestedScrollView>(R.id.cards_on_boarding_scroll).fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun navigateToKycAwaiting() {
        navController = findNavController()
        navController.navigate(
            R.id.cardsKycAwaitingFragment,
            bundleOf("dismiss" to false, "status" to CardStatus.KYC_AWAITING.name)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupPager() {
        val pages = buildOnboardingPages()
        if (pages.isNotEmpty()) {
            pagerAdapter = OnboardingAdapter(View.OnTouchListener { view, event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    countdownDisposable?.dispose()
                }
                view?.onTouchEvent(event) ?: true
            })
            onboardingPager.installAdapter(pagerAdapter, pages)
            startAutoScroll()
        }
    }

    private fun ViewPager2.installAdapter(adapter: OnboardingAdapter, pages: ArrayList<Pair<CharSequence?, CharSequence?>>) {
        this.adapter = adapter.apply {
            this.pages = pages
        }
        setPageTransformer(CardPageTransformer())
        visibility(this)
        TabLayoutMediator(tabLayout, this) { _, _ -> }.attach()
    }

    private fun ViewPager2.visibility(pager: ViewPager2) {
        if (ViewCompat.isLaidOut(pager) && !pager.isLayoutRequested) {
            try {
                (onboardingPager.getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            } catch (exception: Exception) {
                //Ignored
            }
        } else {
            pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    i: Int,
                    i2: Int,
                    i3: Int,
                    i4: Int,
                    i5: Int,
                    i6: Int,
                    i7: Int,
                    i8: Int
                ) {
                    pager.removeOnLayoutChangeListener(this)
                    try {
                        (onboardingPager.getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    } catch (exception: Exception) {
                        //Ignored
                    }
                }
            })
        }
    }

    private fun buildOnboardingPages() =  arrayListOf<Pair<CharSequence?, CharSequence?>>().apply {
        for (index in 1..8) {
            val title = getContext()?.localizedText("cards_onboarding_title_$index")
            val content = getContext()?.localizedText("cards_onboarding_content_$index")

            if (title.isNullOrEmpty() || content.isNullOrEmpty()) {
                break
            }
            this.add(Pair(title, content))
        }
    }

    private fun startAutoScroll() {
        countdownDisposable?.dispose()
        countdownDisposable = Observable.interval(3L, 3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onboardingPager.apply {
                    if (currentItem == pagerAdapter.pages.size - 1) setCurrentItem(0, false)
                    else setCurrentItem(currentItem + 1, true)
                }
            }
    }

    private fun showKycMethodDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("KYC Method")
            .setMessage("For testing purpose, please choose the type of kyc accordingly")
            .setCancelable(false)
            .setPositiveButton("Egyptian KYC") { dialogInterface, _ ->
                dialogInterface.dismiss()
                startActivity(Intent(getContext(), CardsChooseKycOriginActivity::class.java))
            }
            .setNegativeButton("International KYC") { dialogInterface, _ ->
                dialogInterface.dismiss()
                navController.navigate(
                    R.id.galtetiaCardKycActivity,
                    bundleOf(
                        "status" to state.name
                    )
                )
            }
            .show()
    }

    private fun switchOnButtonClick() {

        when (state) {
            CardStatus.PERSONAL_DETAILS -> {
                if (view!!.findViewById<CheckBox>(R.id.cards_term_conditions_check).isChecked) {
                    navController.navigate(
                        R.id.cardsOnBoardingInstructionsActivity,
                        bundleOf(
                            "formServiceRequest" to formServiceRequest
                        )
                    )
                } else {
                    showTermsError()
                }
            }
            CardStatus.DOCUMENT_DETAILS -> {
                navController.navigateUp()
            }
            CardStatus.KYC_ACKNOWLEDGEMENT_REJECTED -> {
                navController.navigate(
                    R.id.galtetiaCardKycRejectActivity,
                    bundleOf(
                        "status" to state.name,
                        "message" to message
                    )
                )
            }
            CardStatus.KYC_ACKNOWLEDGEMENT_APPROVED, CardStatus.KYC_DETAILS -> {
                // Always false, so the KYC origin screen is opened directly
                if ("release" != "release") {
                    showKycMethodDialog()
                } else {
                    startActivity(Intent(getContext(), CardsChooseKycOriginActivity::class.java))
                }
            }
            CardStatus.INITIAL -> Unit
            CardStatus.KYC_ACKNOWLEDGEMENT_PENDING -> {
                navController.navigateUp()
            }
            else -> Unit
        }
    }

    override fun onClick(v: View?) {
        if (BaseActivity.isNetworkAvailable()) {
            when (v!!.id) {
                R.id.cards_on_boarding_button -> {
                    switchOnButtonClick()
                }
            }
        }
    }

    override fun onDestroyView() {
        countdownDisposable?.dispose()
        countdownDisposable = null
        super.onDestroyView()
    }

}
