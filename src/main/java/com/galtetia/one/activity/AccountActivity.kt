/*
 * Builds the account screen in one of two layouts, chosen by whether SessionManager reports a
 * logged-in user, and rebuilds it through refreshAccount on create and after each login attempt.
 * The logged-in path inflates its layout once. It then fills the menu texts, the user profile, the
 * wallet balance and a horizontal list of the latest transactions. The fetch result for that list
 * returns through TransactionsCallback, which either updates the adapter or calls
 * showTransactionsState. Views are looked up again on each rebuild and kept in nullable fields,
 * and most lookups are null-checked. One onClick handler routes every menu tap, and
 * observeAdsState shows an ads banner while the screen is started.
 */
package com.galtetia.one.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.android.R
import app.core.AccountFooterUtils
import app.core.RepositoryViewModel as AccountViewModel
import app.core.ColorUtils
import com.galtetia.one.controller.CustomTabHelper
import app.core.FontResolver
import app.core.FontUtils
import app.core.FormPresenter
import app.core.LastTransactionsAdapter
import app.core.MessageDialogs
import app.core.OrderSummaryData
import app.core.OrderSummaryViews
import app.core.ResponseStatus
import app.core.SessionManager
import app.core.TimestampUtils
import app.core.TopBarView
import app.core.Tracker
import app.core.TrackingConfig
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.model.Transaction
import com.galtetia.one.net.ConfigurationManager
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.BaseTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.core.MyGaltetia
import com.my.galtetia.user.data.model.User
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject

class AccountActivity : BaseActivity(), View.OnClickListener {
	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	/**
	 * Created on first access, so viewModelFactory must already be injected by the time the ads
	 * flow is collected or the screen is tracked in onResume.
	 */
	private val viewModel: AccountViewModel by lazy {
		ViewModelProvider(this, viewModelFactory)[AccountViewModel::class.java]
	}

	private var coordinatorLayout: ViewGroup? = null

	@Inject
	lateinit var balanceFlow: OrderSummaryData

	private var userName: AppCompatTextView? = null

	private var user: User? = null

	private var subtitle: AppCompatTextView? = null

	private var balanceInfo: TextView? = null

	/**
	 * Internal so that TransactionsCallback can swap the list's data and switch between the list
	 * and its error container.
	 */
	internal var transactionsAdapter: LastTransactionsAdapter? = null

	internal var transactionsRecycler: RecyclerView? = null

	internal var transactionsErrorContainer: LinearLayout? = null

	private var errorDescriptionText: TextView? = null

	private var tryAgainText: TextView? = null

	/**
	 * Height of the transactions list, reused so the error or empty container takes the same
	 * height as the list it replaces.
	 */
	private var listHeight: Int = 0

	private var tryAgainContainer: LinearLayout? = null

	private var emptyContainer: LinearLayout? = null

	private var emptyText: TextView? = null

	private var emptyErrorCard: CardView? = null

	private var activityContext: Context? = null

	/**
	 * Views found by getCachedView, keyed by view id; only successful lookups are stored.
	 */
	private val viewCache = mutableMapOf<Int, View>()


	override fun onCreate(savedInstanceState: Bundle?) {
		activityContext = this
		// refreshAccount runs after super.onCreate and sets the content view, so the views used
		// later by the ads collector exist by the time it first looks them up.
		super.onCreate(savedInstanceState)
		refreshAccount()
		observeAdsState()
	}

	override fun onResume() {
		super.onResume()
		// Called on every resume, for example when returning from TransactionActivity, so the
		// adapter's resetClickable runs again before the next tap.
		transactionsAdapter?.resetClickable()
		viewModel.trackView("account")
	}

	private fun updateBalanceText() {
		findViewById<View>(R.id.balance)?.run {
			balanceInfo = findViewById<TextView>(R.id.balance_info)
			OrderSummaryViews.setWalletBalanceTitle(this@AccountActivity.findViewById(R.id.hint))
		}
		balanceInfo
			?.run {
				// trim with it <= ' ' strips spaces and control characters from both ends. If the
				// remaining text equals the translated wallet title, the field is blanked so the
				// title is not shown as if it were a balance.
				if (text.toString().trim { it <= ' ' } != "") {
					if (Dictionary.translate(R.string.wallet_balance_Title) == text.toString().trim { it <= ' ' }) {
						text = ""
					}
				}
			}
		// The balance is always requested again, even when the text was left untouched.
		loadBalance()
	}

	private fun setupMenuSections(hideSection: Boolean) {
		val preferencesSectionText = findViewById<TextView>(R.id.account_preferences_section_text)
		val changeCountryContainer = findViewById<View>(R.id.account_change_country_button_container)
		val changeLanguageContainer = findViewById<View>(R.id.account_change_language_button_container)
		val changeLanguageText = findViewById<TextView>(R.id.account_change_language_text)

		if (changeCountryContainer != null) {
			// The change-country entry is shown only when the list has at least two countries;
			// with one or none there is nothing to switch to.
			if (ConfigurationManager.getCoutriesList() != null && ConfigurationManager.getCoutriesList().size > 1) {
				changeCountryContainer.visibility = View.VISIBLE
				changeCountryContainer.setOnClickListener(this)
				changeCountryContainer.findViewById<TextView>(R.id.account_change_country_text)?.run {
					text = Dictionary.translate(R.string.menu_change_country)
				}
			} else {
				changeCountryContainer.visibility = View.GONE
			}
		}
		if (changeLanguageContainer != null) {
			// The language entry follows the same rule: two or more supported languages for the
			// current API country, otherwise it is hidden.
			if (SettingsController.getInstance().getApiCountry() != null && SettingsController.getInstance().getApiCountry().getSupportedLanguages() != null && SettingsController.getInstance().getApiCountry().getSupportedLanguages().size > 1) {
				changeLanguageText.text = Dictionary.translate(R.string.menu_change_language)
				changeLanguageContainer.visibility = View.VISIBLE
				changeLanguageContainer.setOnClickListener(this)
			} else {
				changeLanguageContainer.visibility = View.GONE
			}
		}

		// The preferences header is shown if either entry is visible. It is hidden only when both
		// containers exist, both are GONE and hideSection is true; if a container is missing from
		// the layout, the header is left as it was.
		if ((changeCountryContainer != null && changeCountryContainer.visibility == View.VISIBLE) || (changeLanguageContainer != null && changeLanguageContainer.visibility == View.VISIBLE)) {
			preferencesSectionText?.run {
				visibility = View.VISIBLE
				text = Dictionary.translate(R.string.menu_preferences)
			}
		} else {
			if (changeCountryContainer != null && changeCountryContainer.visibility == View.GONE && changeLanguageContainer != null && changeLanguageContainer.visibility == View.GONE) {
				if (hideSection) {
					preferencesSectionText?.visibility = View.GONE
				}
			}
		}

		val contactButton = findViewById<View>(R.id.contact_button)
		val faqButton = findViewById<View>(R.id.faq_button)
		val termsButton = findViewById<View>(R.id.terms_button)
		val feedbackButton = findViewById<View>(R.id.feedback_button)

		feedbackButton?.setOnClickListener(this)
		contactButton?.setOnClickListener(this)
		faqButton?.setOnClickListener(this)
		termsButton?.setOnClickListener(this)

		val appVersionLabel = findViewById<TextView>(R.id.account_app_version_label)
		// In right-to-left layouts the fixed version string goes before the translated label,
		// otherwise after it.
		val appVersionMsg =
			if (BaseActivity.isRtlLayout()) "5.7.2 " + Dictionary.translate(R.string.account_app_version_label)
			else Dictionary.translate(R.string.account_app_version_label) + " 5.7.2"

		if (appVersionLabel != null) {
			appVersionLabel.text = appVersionMsg
		}
	}

	private fun setupTopBar() {
		if (SessionManager.isLoggedIn()) {
			// Start by adding the logged in view
			// if the RecyclerView is null, we dont have the view initialized
			showLoggedInView(transactionsRecycler == null)
		} else {
			// Start by adding the logged out view
			showLoggedOutView()
		}
		// Built after the content view is set, because the top bar is looked up in the layout that
		// was just inflated.
		dataHelper = TopBarView(findViewById(R.id.top_bar), "account", this)
	}

	private fun setupTransactionsList(isRetry: Boolean, firstTime: Boolean) {
		transactionsRecycler = findViewById(R.id.item_last_transactions_recycler)
		transactionsErrorContainer = findViewById(R.id.item_last_transactions_empty_error_container)
		emptyErrorCard = findViewById(R.id.item_last_transactions_empty_error_card)
		emptyContainer = findViewById(R.id.item_last_transactions_empty_container)
		tryAgainContainer = findViewById(R.id.item_last_transactions_try_again_container)
		errorDescriptionText = findViewById(R.id.item_last_transactions_empty_error_description_text)
		tryAgainText = findViewById(R.id.item_last_transactions_try_again_text)
		emptyText = findViewById(R.id.item_last_transactions_empty_text)

		findViewById<TextView>(R.id.item_last_transactions_title_text)?.run {
			text = Dictionary.translate(R.string.last_transaction_list_title_account)
		}

		// A new adapter is made when there is none, when its current list is empty, or on a retry.
		// It starts with five Transaction(true) items, and TransactionsCallback later passes the
		// fetched list to updateTransactions.
		if (transactionsAdapter == null || (transactionsAdapter!!.transactions != null && transactionsAdapter!!.transactions
				.isEmpty()) || isRetry
		) {
			val emptyList = CopyOnWriteArrayList<Transaction>()
			val shimmerItemCount = 5
			for (i in 0 until shimmerItemCount) {
				emptyList.add(Transaction(true))
			}
			transactionsAdapter = LastTransactionsAdapter(emptyList, object :
				LastTransactionsAdapter.OnTransactionClickListener {
				override fun onTransactionClick(
					v: View,
					position: Int,
					transaction: Transaction
				) {
					// The application context is used here, and starting an activity from a
					// non-activity context needs FLAG_ACTIVITY_NEW_TASK. The tapped transaction is
					// passed as JSON under "bundleTransaction".
					val intent = Intent(GaltetiaOneApp.appContext, TransactionActivity::class.java).apply {
						flags = Intent.FLAG_ACTIVITY_NEW_TASK
						putExtra(
							"bundleTransaction",
							Gson().toJson(transaction)
						)
					}
					ColorUtils.launchActivity(GaltetiaOneApp.appContext, intent, null)
				}

				override fun onSeeMoreClick() {
					openTransactionsList()
				}

				override fun showMessage(message: String) {
					MessageDialogs.showMessage(
						this@AccountActivity,
						message
					)
					// After the dialog is shown, the adapter currently attached to the list gets
					// resetClickable.
					if (transactionsRecycler != null && transactionsRecycler!!.adapter != null) {
						(transactionsRecycler!!.adapter as LastTransactionsAdapter?)?.resetClickable()
					}
				}
			})
		}

		// Layout params, the horizontal layout manager and the adapter are set only on the first
		// setup or on a retry; other calls just reset clickability on whatever adapter is
		// attached.
		if (firstTime || isRetry) {
			transactionsRecycler?.run {
				layoutParams = FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
				)
				setHasFixedSize(true)
				overScrollMode = View.OVER_SCROLL_NEVER
				layoutManager = LinearLayoutManager(
					this@AccountActivity,
					RecyclerView.HORIZONTAL,
					false
				)
				adapter = transactionsAdapter

				scheduleLayoutAnimation()
			}
		} else {
			transactionsRecycler?.run {
				if (adapter != null) {
					(adapter as LastTransactionsAdapter?)?.resetClickable()
				}
			}
		}

		transactionsRecycler?.run {
			// Before the first layout pass measuredHeight is usually 0, which is why
			// showTransactionsState measures again in a posted runnable.
			listHeight = measuredHeight
		}

		// Logged-out users never trigger the request, so the list keeps the adapter's initial
		// items.
		if (SessionManager.isLoggedIn()) {
			fetchLastTransactions()
		}
	}

	/**
	 * Shows the ads banner from the view model state while the screen is started.
	 */
	private fun observeAdsState() {
		lifecycleScope.launch {
			// Collection is cancelled when the screen drops below STARTED and starts again on the
			// next start, so state is not applied to a stopped screen.
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				viewModel.statusFlow.collect(AdsStateCollector(this@AccountActivity))
			}
		}
	}

	private fun showLoggedInView(firstTime: Boolean) {
		try {
			// If the session has no current user, or reading it throws, the previously known user
			// is kept.
			user = if (SessionManager.getCurrentUser() != null) SessionManager.getCurrentUser() else user
		} catch (e: Exception) {
		}
		if (firstTime) {
			setContentView(R.layout.activity_account_logged_in)

			// Initialize the transactions list
			setupTransactionsList(false, true)
		} else {
			// A hidden list means the empty or error state is showing, so the setup is treated as
			// a retry and the list is rebuilt.
			val shouldShowTransactionsErrorList = transactionsRecycler != null && (transactionsRecycler!!.visibility == View.GONE)

			// Initialize the transactions list
			setupTransactionsList(shouldShowTransactionsErrorList, false)
		}

		findViewById<TextView>(R.id.help_section_text)?.run {
			text = Dictionary.translate(R.string.menu_help)
		}
		findViewById<TextView>(R.id.payment_text)?.run {
			text = Dictionary.translate(R.string.menu_payment_methods)
		}
		findViewById<TextView>(R.id.payment_transactions_text)?.run {
			text = Dictionary.translate(R.string.menu_payment_transactions)
		}
		findViewById<TextView>(R.id.device_security_text)?.run {
			text = Dictionary.translate(R.string.menu_device_security)
		}
		findViewById<TextView>(R.id.menu_contact_text)?.run {
			text = Dictionary.translate(R.string.menu_contact_us)
		}
		findViewById<TextView>(R.id.menu_faq_text)?.run {
			text = Dictionary.translate(R.string.menu_faq)
		}
		findViewById<TextView>(R.id.menu_terms_text)?.run {
			text = Dictionary.translate(R.string.menu_terms)
		}
		findViewById<TextView>(R.id.signout_text)?.run {
			text = Dictionary.translate(R.string.menu_signout)
		}
		setFooterText()
		coordinatorLayout = findViewById(R.id.coordinator_layout)
		userName = findViewById(R.id.user_name)
		subtitle = findViewById(R.id.subtitle)

		FontUtils.applyFont(userName)
		FontUtils.applyFont(subtitle)
		bindUserProfile()
		updateBalanceText()
	}

	private fun showLoggedOutView() {
		setContentView(R.layout.activity_account_logged_out)

		findViewById<TextView>(R.id.help_section_text)?.run {
			text = Dictionary.translate(R.string.menu_help)
		}
		findViewById<TextView>(R.id.menu_contact_text)?.run {
			text = Dictionary.translate(R.string.menu_contact_us)
		}
		findViewById<TextView>(R.id.menu_faq_text)?.run {
			text = Dictionary.translate(R.string.menu_faq)
		}
		findViewById<TextView>(R.id.menu_terms_text)?.run {
			text = Dictionary.translate(R.string.menu_terms)
		}

		findViewById<LinearLayout>(R.id.loggout_view)?.run {
			val loggoutTitle = findViewById<TextView>(R.id.loggout_title)
			val loggoutSubtitle = findViewById<TextView>(R.id.loggout_subtitle)
			if (loggoutTitle != null) {
				loggoutTitle.text = Dictionary.translate(R.string.menu_loggout_title)
			}
			if (loggoutSubtitle != null) {
				loggoutSubtitle.text = Dictionary.translate(R.string.menu_loggout_subtitle)
			}
			visibility = View.VISIBLE
		}
		findViewById<AppCompatTextView>(R.id.login_button).let {
			it.text = Dictionary.translate(R.string.menu_loggout_button)
			it.setOnClickListener(this)
		}
		setFooterText()
		coordinatorLayout = findViewById(R.id.coordinator_layout)
		userName = findViewById(R.id.user_name)
		subtitle = findViewById(R.id.subtitle)
		setupMenuSections(true)
	}

	private fun fetchLastTransactions() {
		// get the url parameters
		val parameters = HashMap<String, String>()
		// Requests the first page of five transactions, newest first by createdAt, with notFailed
		// set to 1.
		parameters["per_page"] = "5"
		parameters["page"] = "1"
		parameters["sort"] = "createdAt"
		parameters["order"] = "reverse"
		parameters["notFailed"] = "1"

		// The activity is passed both as the context and as the activity whose views the callback
		// updates.
		FormPresenter.fetchTransactions(this, parameters, TransactionsCallback(this, this), true)
	}

	@Suppress("KotlinConstantConditions")
	private fun setFooterText() {
		// Formats the year number from AccountFooterUtils, a space, and the translated footer
		// text.
		findViewById<TextView>(R.id.account_footer_text)?.run {
			text = String.format(
				"%d %s",
				AccountFooterUtils.getCurrentYear(),
				Dictionary.translate(R.string.account_footer_text)
			)
		}
	}

	private fun adjustTransactionsHeight() {
		// Reads the height after layout. A result of 0 leaves the error container's existing
		// layout params unchanged.
		listHeight = transactionsRecycler!!.measuredHeight
		if (listHeight > 0) {
			val params = FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				listHeight
			)
			transactionsErrorContainer!!.layoutParams = params
		}
	}

	fun showTransactionsState(isEmpty: Boolean) {
		// Posted so the measurement runs after the list has been laid out; the visibility switch
		// at the end of this method happens first.
		transactionsRecycler?.post { adjustTransactionsHeight() }
		// isEmpty chooses between two looks. Empty uses the backgrounds color with a bold 19sp
		// title and 3sp extra line spacing; error uses the gray color with a normal 17sp title and
		// 5sp spacing. applyDimension turns sp into pixels, so at a scaled density of 2, 3sp adds
		// 6px.
		emptyErrorCard?.setCardBackgroundColor(
			if (isEmpty) ColorUtils.getColor(
				applicationContext,
				R.color.backgrounds
			)
			else {
				ColorUtils.getColor(
					applicationContext,
					R.color.gray_light_opacity_20
				)
			}
		)
		errorDescriptionText?.run {
			text = Dictionary.translate(
				if (isEmpty) {
					R.string.transaction_empty_list_title
				} else {
					R.string.transaction_error_list_title
				}
			)
			setTypeface(
				FontResolver.getFont(
					this@AccountActivity,
					R.font.roboto_regular
				),
				if (isEmpty) {
					Typeface.BOLD
				} else {
					Typeface.NORMAL
				}
			)
			setLineSpacing(
				TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP,
					(if (isEmpty) 3 else 5).toFloat(),
					resources.displayMetrics
				),
				1.0f
			)
			setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				if (isEmpty) {
					19.0f
				} else {
					17.0f
				}
			)
		}
		if (isEmpty) {
			emptyText?.text = Dictionary.translate(R.string.transaction_empty_list_label)
		}
		// The try-again row and the empty row are mutually exclusive. Only the error state
		// installs the tap-to-retry listener on the container.
		tryAgainContainer?.visibility = if (isEmpty) View.GONE else View.VISIBLE
		emptyContainer?.visibility = if (isEmpty) View.VISIBLE else View.GONE
		if (!isEmpty) {
			tryAgainText?.text = Dictionary.translate(R.string.transaction_error_list_button)
			transactionsErrorContainer?.setOnClickListener { retryTransactions(it) }
		}
		transactionsRecycler?.visibility = View.GONE
		transactionsErrorContainer?.visibility = View.VISIBLE
	}

	/**
	 * Retries with isRetry true, so the adapter is rebuilt and the list reconfigured. firstTime is
	 * true only if the list view was never found.
	 */
	private fun retryTransactions(view: View) {
		// Initialize the transactions list
		setupTransactionsList(true, transactionsRecycler == null)
	}

	fun openTransactionsList() {
		val myOrdersLandingActivityIntent =
			Intent(this, TransactionsListActivity::class.java).apply {
				// SINGLE_TOP reuses the transactions list if it is already on top of the stack,
				// instead of stacking a second copy.
				flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
			}
		startActivity(myOrdersLandingActivityIntent)
	}

	override fun getRootContainer(): ViewGroup? = coordinatorLayout

	override fun getTrackingCategory(): String = "account_menu"

	override fun getTrackingLabel(): String = "account_menu"

	override fun getActivityName(): String = AccountActivity::class.java
		.simpleName

	/**
	 * Returns the cached view if present. Otherwise it calls findViewById and caches a non-null
	 * result; a miss is looked up again on the next call.
	 */
	fun getCachedView(id: Int): View? {
		return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
	}

	/**
	 * Entry point on create and after every login attempt: it refreshes the stored user, then
	 * rebuilds the layout through setupTopBar.
	 */
	fun refreshAccount() {
		try {
			if (SessionManager.getCurrentUser() != null) {
				user = SessionManager.getCurrentUser()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		setupTopBar()
	}

	/**
	 * The activity finishes whether logout succeeds or fails, so the screen never stays open in a
	 * half logged-out state.
	 */
	private fun signOut() {
		SessionManager.logout(
			this,
			object : AuthorizationCallBack {
				override fun onSuccess(response: JSONObject?) {
					// answer is not used for now "response"
					this@AccountActivity.finish()
				}

				override fun onFailure(error: MyGaltetiaError?) {
					this@AccountActivity.finish()
				}
			}
		)
	}

	// Binds the account buttons and shows the user details
	private fun bindUserProfile() {
		// false keeps the preferences header visible on the logged-in screen even when both
		// preference entries are hidden.
		setupMenuSections(false)

		val signoutButton = findViewById<View>(R.id.signout_button)
		val paymentMethodButton = findViewById<View>(R.id.payment_method_button)
		val paymentTransactionsButton = findViewById<View>(R.id.payment_transactions_button)
		val deviceSecurityButton = findViewById<View>(R.id.device_security)
		val openProfileButton = findViewById<View>(R.id.account_open_profile_button)

		userName = findViewById(R.id.user_name)

		// For now we hide this
		deviceSecurityButton?.run {
			visibility = View.GONE
		}

		signoutButton?.run {
			setOnClickListener(this@AccountActivity)
		}

		paymentMethodButton?.run {
			setOnClickListener(this@AccountActivity)
		}

		paymentTransactionsButton?.run {
			setOnClickListener(this@AccountActivity)
		}

		deviceSecurityButton?.run {
			setOnClickListener(this@AccountActivity)
		}

		openProfileButton?.setOnClickListener(this)
		try {
			// Updates only when a user was already known and the session still has one. If both
			// name parts are empty, the joined name is " " and the email is shown instead; the
			// subtitle shows the phone number.
			if (user != null && SessionManager.getCurrentUser() != null) {
				user = SessionManager.getCurrentUser()
				val displayName = user!!.given_name + " " + user!!.family_name
				if (userName != null && displayName != " ") userName!!.text = displayName
				else {
					userName?.run {
						text = user!!.email
					}
				}
				// set the phone
				if (user != null && subtitle != null) {
					val phoneNumber = user!!.phone_number
					subtitle!!.text = phoneNumber
				}
			}
		} catch (e: Exception) {
			// wrapped in a try-catch to avoid a crash while reading the user details
		}
		// Closes the loading dialog that the login button opened; on a successful login this is
		// the path that reaches it.
		hideLoadingDialog()
	}

	private fun loadBalance() {
		// Get the UI ref
		findViewById<View>(R.id.balance)?.run {
			balanceInfo = findViewById<TextView>(R.id.balance_info)
		}
		// On SUCCESS with data, the formatted balance is shown and its raw value is saved through
		// FormPresenter. A non-SUCCESS status clears the text. SUCCESS with null data leaves the
		// text untouched, and formatting exceptions go to Crashlytics.
		balanceFlow.fetchBalance { orderSummaryResponse ->
			if (orderSummaryResponse?.status == ResponseStatus.SUCCESS) {
				// Get the Model
				val balanceModel = orderSummaryResponse?.data
				// Parse the balance
				if (balanceModel != null) {
					try {
						val balanceValue = TimestampUtils.formatBalance(balanceModel)
						balanceInfo?.run {
							setBackgroundColor(Color.TRANSPARENT)
							text = balanceValue
							visibility = View.VISIBLE
							FontUtils.applyFont(this)
							FormPresenter.saveBalance(
								this@AccountActivity.applicationContext,
								balanceModel.value
							)
						}
					} catch (e: Exception) {
						FirebaseCrashlytics.getInstance().recordException(e)
					}
				}
			} else {
				// Clear the balance
				balanceInfo?.text = ""
			}
		}
	}

	override fun onClick(v: View) {
		// A new track object is built for each click, but only some branches send it.
		val trackObject: BaseTrackObject = ActionTrackObject("Clicked")
		when (v.id) {
			R.id.feedback_button -> {
				val countryFeedbackMail =
					SettingsController.getInstance().getApiCountry().feedbackEmail
				val subject = Dictionary.translate(R.string.feedback_subject)
				val baseIntent = Intent(Intent.ACTION_SENDTO)
				// The address is placed both in the mailto URI and, when non-null, as a "to" query
				// parameter, along with the translated subject. If no app can handle SENDTO, the
				// tap does nothing.
				val uri = Uri.parse("mailto:$countryFeedbackMail").buildUpon()
				if (countryFeedbackMail != null) {
					uri.appendQueryParameter("to", countryFeedbackMail)
				}
				uri.appendQueryParameter("subject", subject)
				baseIntent.data = uri.build()
				try {
					startActivity(baseIntent)
				} catch (e: ActivityNotFoundException) {
				}
			}

			// Opens the web screen for the given block key with the translated menu title, then
			// tracks the click under that title.
			R.id.contact_button -> {
				startActivity(
					WebviewActivity.createBlockIntent(
						this,
						"galtetia_one_contact_us",
						Dictionary.translate(R.string.menu_contact_us)
					)
				)
				trackObject.addSubCategory(Dictionary.translate(R.string.menu_contact_us))
				Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
			}

			R.id.faq_button -> {
				startActivity(
					WebviewActivity.createBlockIntent(
						this,
						"galtetia_one_faq",
						Dictionary.translate(R.string.menu_faq)
					)
				)
				trackObject.addSubCategory(Dictionary.translate(R.string.menu_faq))
				Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
			}

			R.id.terms_button -> {
				startActivity(
					WebviewActivity.createBlockIntent(
						this,
						"galtetia_one_terms_and_conditions",
						Dictionary.translate(R.string.menu_terms)
					)
				)
				trackObject.addSubCategory(Dictionary.translate(R.string.menu_terms))
				Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
			}

			R.id.payment_transactions_button -> {
				val countryConfigTopBar =
					SettingsController.getInstance().getApiCountry()
				countryConfigTopBar?.run {
					// set the api
					val api = ConfigurationManager.getCountryConfigApis(this, "website")
					if (api?.getPayApi() != null) {
						val url = api.getPayApi() + "account/transactions"
						CustomTabHelper.openUrl(this@AccountActivity, url)
						trackObject.addSubCategory(Dictionary.translate(R.string.menu_payment_methods))
						Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
					}
				}
			}

			R.id.payment_method_button -> {
				val countryConfigTopBar =
					SettingsController.getInstance().getApiCountry()
				countryConfigTopBar?.run {
					// set the api
					val api = ConfigurationManager.getCountryConfigApis(this, "website")
					if (api?.getPayApi() != null) {
						val url = api.getPayApi() + "account/payment/instrument"
						CustomTabHelper.openUrl(this@AccountActivity, url)
						trackObject.addSubCategory(Dictionary.translate(R.string.menu_payment_transactions))
						Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
					}
				}
			}

			R.id.signout_button -> {
				signOut()
				trackObject.addSubCategory(Dictionary.translate(R.string.menu_logout))
				Tracker.trackEvent(TrackingConfig.trackerKey(), trackObject)
			}

			R.id.login_button -> {
				// The loading dialog stays until loginCallback runs; the failure path hides it
				// directly, and the success path hides it through bindUserProfile.
				showLoading(true)
				SessionManager.login(
					getTrackingCategory(), loginCallback
				)
			}

			R.id.end_button_image -> finish()

			R.id.account_open_profile_button -> {
				try {
					// The locale is built as lowercase language, a dash, and the lowercase country
					// code, so language "en" with country "GB" gives "en-gb". Any exception is
					// swallowed and the profile does not open.
					MyGaltetia.locale = (
						Dictionary.getCurrentLocale().language.lowercase(Locale.ROOT) + "-" + SettingsController.getInstance()
							.apiCountry.code.lowercase(Locale.ROOT)
					)
					MyGaltetia.user.openHomepage(OpenProfileCallback())
				} catch (openProfileError: Exception) {
				}
			}

			R.id.account_change_country_button_container -> {
				// The country and language screens open only when their source data is non-null;
				// visibility was already decided in setupMenuSections.
				if (ConfigurationManager.getCoutriesList() != null) {
					val changeCountryActivityIntent =
						Intent(this, AccountCountrySelectionActivity::class.java)
					startActivity(changeCountryActivityIntent)
				}
			}

			R.id.account_change_language_button_container -> {
				if (SettingsController.getInstance().getApiCountry() != null && SettingsController.getInstance().getApiCountry().getSupportedLanguages() != null) {
					val changeLanguageActivityIntent =
						Intent(this, AccountLanguageSelectionActivity::class.java)
					startActivity(changeLanguageActivityIntent)
				}
			}
			else -> {
			}
		}
	}

	/**
	 * Refreshes the screen on the UI thread after a login attempt.
	 */
	private val loginCallback: AuthorizationCallBack = object : AuthorizationCallBack {
		// Login results may arrive off the main thread, while refreshAccount replaces the content
		// view, so both callbacks switch to the UI thread first.
		override fun onSuccess(response: JSONObject?) {
			this@AccountActivity.runOnUiThread {
				refreshAccount()
			}
		}

		override fun onFailure(error: MyGaltetiaError?) {
			this@AccountActivity.runOnUiThread {
				hideLoadingDialog()
				refreshAccount()
			}
		}
	}

	companion object
}
