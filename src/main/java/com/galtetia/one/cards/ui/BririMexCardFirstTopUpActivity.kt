/*
 * Runs a server-driven, multi-step top-up form, for a card or, when no card id is given, for an
 * application, and then creates the top-up transaction. handleFormResponse parses each step
 * returned by viewModel.loadFormStep into a FormContainer, and a FormBuilder renders it into one
 * page of a ViewPager2. Swiping on that pager is disabled. On continue, validateStep checks the
 * shown page, saves its segment into formPayload and calls submitForm again. When the reply is a
 * final step with no template, submitTransaction sends the request and opens checkout or the
 * success screen. Both AuthorizationCallBack objects repeat the failed request once authorization
 * succeeds.
 */
package com.galtetia.one.cards.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import app.core.ViewIds
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.activity.OrderSuccessActivity
import com.galtetia.one.activity.WebviewActivity
import com.galtetia.one.adapter.TypeAdapterFormServiceKey
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.CardFirstTopUpTransactionRequest
import com.galtetia.one.cards.models.CardNormalTopUpTransactionRequest
import com.galtetia.one.cards.models.CardTopUpTransaction
import com.galtetia.one.cards.utility.CardErrorHandler
import com.galtetia.one.cards.utility.CardFormDefaults
import com.galtetia.one.model.DynamicUrl
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaResponse
import com.galtetia.one.model.form.FormContainer
import app.core.DynamicFormManager as FormBuilder
import app.core.FormData as FormElement
import com.galtetia.one.ui.forms.FormPayload
import com.galtetia.one.ui.i18n.Dictionary
import app.core.AlertHelper
import app.core.CardTopUpViewModel
import app.core.FormEvent2 as FormEvent
import app.core.FormPagerAdapter
import app.core.JsonUtils
import app.core.Logger
import app.core.Resource
import app.core.ResourceStatus
import app.core.ToolbarController
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject

class BririMexCardFirstTopUpActivity : BaseActivity(), View.OnClickListener {
	@Inject
	lateinit var factory: ViewModelProvider.Factory
	/**
	 * Zero-based page shown by the pager; handleFormResponse and goBackStep keep it equal to
	 * currentStep - 1.
	 */
	private var pageIndex = 0
	private lateinit var pagerAdapter: FormPagerAdapter
	private lateinit var viewPager: ViewPager2
	private lateinit var formContainer: FormContainer

	private lateinit var continueButton: Button
	/**
	 * Created on first use by getCachedView; a view found as null counts as missing, so it is
	 * looked up again on the next call.
	 */
	private var viewCache: HashMap<Int, View?>? = null
	/**
	 * Reads factory, so it must not be used before AndroidInjection.inject runs in onCreate.
	 */
	private val viewModel: CardTopUpViewModel by lazy {
		ViewModelProvider(this, getViewModelFactory()).get(CardTopUpViewModel::class.java)
	}
	private var transactionId = ""
	/**
	 * One-based step from the last form the server sent; stepCount is the total it reports.
	 */
	private var currentStep = 1
	private var stepCount = 1
	private var initialStep = 1

	/**
	 * Serialized formPayload; while it equals CardFormDefaults.defaultFormPayload(), submitForm
	 * sends the short id-plus-default-form body, and addFormSegment rewrites it.
	 */
	private var payloadJson = ""
	private var formPayload: FormPayload = FormPayload()
	private var serviceKey = ""

	private var gson: Gson = Gson()
	/**
	 * Parses FormContainer through TypeAdapterFormServiceKey; the plain gson handles request
	 * bodies and error responses.
	 */
	private val gsonWithAdapter: Gson =
		GsonBuilder().registerTypeAdapter(
			FormContainer::class.java,
			TypeAdapterFormServiceKey()
		).create()
	private var stepTitles: Array<String?> = arrayOfNulls(0)

	private val formName = "card_first_top_up_form"
	private val formNameCopy = "card_first_top_up_form"
	/**
	 * True until the first form arrives; that response sizes formPages and stepTitles and creates
	 * the pager.
	 */
	private var firstLoad = true

	/**
	 * One slot per step, indexed by pageIndex, holding the elements built for that step; a slot
	 * stays null until its step is loaded.
	 */
	private var formPages: Array<ArrayList<FormElement>?> = arrayOfNulls(0)
	private var title = ""
	private var applicationId = ""
	/** The card a top-up is for; empty for the first top-up of the application. */
	private var cardId = ""
	/**
	 * Replaced for each rendered step; its form container memory maps step number plus serviceKey
	 * to that step's elements.
	 */
	private var formBuilder: FormBuilder = FormBuilder.Builder().build()

	/**
	 * Given to CardErrorHandler for form-step errors; on success it repeats submitForm on the UI
	 * thread, on failure it shows the generic error.
	 */
	private val formCallback: AuthorizationCallBack = object : AuthorizationCallBack {
		override fun onSuccess(obj: JSONObject?) {
			runOnUiThread {
				submitForm()
			}
		}

		override fun onFailure(e: MyGaltetiaError?) {
			runOnUiThread {
				AlertHelper.showMessage(
					applicationContext, Dictionary.translate(
						R.string.message_error_generic
					), BaseActivity.isNetworkAvailable()
				)
			}
		}
	}

	/**
	 * Like formCallback but repeats submitTransaction, for errors while creating the transaction.
	 */
	private val transactionCallback: AuthorizationCallBack = object : AuthorizationCallBack {
		override fun onSuccess(obj: JSONObject?) {
			runOnUiThread {
				submitTransaction()
			}
		}

		override fun onFailure(e: MyGaltetiaError?) {
			runOnUiThread {
				AlertHelper.showMessage(
					applicationContext, Dictionary.translate(
						R.string.message_error_generic
					), BaseActivity.isNetworkAvailable()
				)
			}
		}
	}


	/**
	 * From the first page it leaves for the cards screen; otherwise it moves back without a server
	 * call and drops the saved segment of the page returned to. E.g. on page 2, segments 0 and 1
	 * exist; going back to page 1 removes segment 1, and validating that page adds it again.
	 */
	private fun goBackStep() {
		when (pageIndex) {
			0 -> {
				navigateToCards()
			}
			else -> {
				currentStep--
				pageIndex--
				formPayload.formSegments.removeAt(pageIndex)
				viewPager.setCurrentItem(pageIndex, true)
			}
		}
	}

	private fun setupViewPager() {
		viewPager = findViewById(R.id.card_top_up_content)
		pagerAdapter = FormPagerAdapter()
		pagerAdapter.setStepForms(formPages)

		with(viewPager) {
			adapter = pagerAdapter
			// With swiping off, pages change only through setCurrentItem after a response or going
			// back.
			isUserInputEnabled = false

		}
	}

	/**
	 * Checks the elements stored under step + serviceKey and then requests the next form. With
	 * step 0, or while serviceKey is still empty, nothing is checked and the request goes out as
	 * is; onCreate loads the first step this way.
	 */
	private fun validateStep(step: Int, formPayload: FormPayload) {
		var valid = true

		if (formBuilder.getFormContainerMemory() != null && serviceKey.isNotEmpty()) {
			val elements =
				formBuilder.getFormContainerMemory()[step.toString() + serviceKey] as ArrayList<FormElement>?


			if (elements != null && elements.isNotEmpty()) {
				val stepPayload = LinkedHashMap<String, String>()
				for (element in elements) {
					// Inactive elements are neither checked nor sent; after the first failure the
					// rest are skipped, so only that field gets focus.
					if (valid && element != null && element.isActive()) {
						valid = valid && element.isValid()
						if (!valid) {
							element.getView().clearFocus()
							// Focus is requested in a posted runnable, after the clearFocus above
							// has taken effect.
							element.getView()
								.post(InvalidFieldFocusRunnable(element))
							continue
						}
						stepPayload[element.getKey()] = element.getValue()
					}
				}
				// Only a fully valid step is saved, into segment slot step - 1; e.g. continuing on
				// step 2 stores index 1.
				if (valid) {
					formPayload.setPayload(stepPayload)
					addFormSegment(step - 1, formPayload)
				}
			}
		}
		// An invalid step or no network stops here, leaving the user on the same page.
		if (valid && BaseActivity.isNetworkAvailable()) {
			submitForm()
		} else {
			hideLoadingDialog()
		}
	}


	/** The top-up of the card when one is given, else the first top-up of the application. */
	private fun topUpRequest(): Any = if (cardId.isEmpty()) CardFirstTopUpTransactionRequest(applicationId, formPayload)
		else CardNormalTopUpTransactionRequest(cardId, formPayload)

	/**
	 * Sends the request built from formPayload to createTopUpTransaction. On success it hands off
	 * to checkout or the success screen; any missing response field defaults to empty or false.
	 */
	private fun submitTransaction() {
		val payload = gson.toJson(topUpRequest())
		@Suppress("UnnecessaryVariable") val dataObserver: Observer<Resource<CardTopUpTransaction>> =
			object : Observer<Resource<CardTopUpTransaction>> {
				override fun onChanged(resource: Resource<CardTopUpTransaction>) {
					when (resource.status) {
						ResourceStatus.SUCCESS -> {
							transactionId = resource.data?.transaction_id ?: ""
							val checkoutUrl = resource.data?.checkoutUrl ?: ""
							val purchaseHash = resource.data?.purchaseHash ?: ""
							val returnUrl = resource.data?.returnUrl ?: ""
							val successPurchaseMessage =
								resource.data?.successPurchaseMessage ?: ""
							val skipCheckout = resource.data?.skipCheckout ?: false
							val extras = Bundle()
							extras.apply {
								putString("backTo", "cards")
								putBoolean("authHeaders", true)
								putString("URL", checkoutUrl)
								putString("ReturnUrl", returnUrl)
								putString("SuccessMessage", successPurchaseMessage)
								putString("bundleSuccessMessage", successPurchaseMessage)
								putString("bundleOrderServiceKey", serviceKey)
								putString("bundleOrderCode", purchaseHash)
								putString("bundleServiceTitle", title)
								putString("StoreController", "StoreController")
							}
							// skipCheckout opens the success screen directly; NO_PAYMENT is true
							// only when checkoutUrl reads NO_PAYMENT in any letter case, e.g.
							// no_payment.
							if (skipCheckout) {
								extras.putBoolean(
									"NO_PAYMENT",
									(checkoutUrl.uppercase(Locale.getDefault()) == "NO_PAYMENT")
								)
								startActivity(
									Intent(
										this@BririMexCardFirstTopUpActivity,
										OrderSuccessActivity::class.java
									).putExtras(extras)
								)
							} else {
								if (checkoutUrl.isNotEmpty()) {
									// The WebView's outcome comes back to onActivityResult with
									// request code 3333.
									startActivityForResult(
										Intent(
											this@BririMexCardFirstTopUpActivity,
											WebviewActivity::class.java
										).putExtras(extras),
										3333
									)
								} else {
									hideLoadingDialog()
								}
							}
						}
						ResourceStatus.ERROR -> {
							if (resource.error != null) {
								try {
									val errorResponseModel = gson.fromJson(
										resource.error,
										GaltetiaOneErrorResponse::class.java
									)
									when {
										// UNKNOWN_SERVICE closes the screen. Other codes go to
										// CardErrorHandler first, and only unhandled ones show
										// field errors or the server's message. A body that fails
										// to parse shows the generic message.
										errorResponseModel.code == "UNKNOWN_SERVICE" -> {
											finish()
										}
										!CardErrorHandler.errorHandler.handleError(
											transactionCallback,
											errorResponseModel.code,
											resource.message,
											getTrackingCategory()
										) -> {
											if (!applyFieldErrors(errorResponseModel)) {
												AlertHelper.showMessage(
													this@BririMexCardFirstTopUpActivity,
													errorResponseModel.response, BaseActivity.isNetworkAvailable()
												)
											}
										}
									}
								} catch (ignored: Exception) {
									AlertHelper.showMessage(
										applicationContext, Dictionary.translate(
											R.string.message_error_generic
										), BaseActivity.isNetworkAvailable()
									)
								}
							}
							// Runs for every ERROR, also after finish or a handled error.
							hideLoadingDialog()
						}
						else -> {}
					}
				}
			}
		viewModel.createTopUpTransaction(payload, cardId).observe(this, dataObserver)
	}

	/**
	 * Matches each element of the current page to errorsMap by its lower-case key, e.g. key Amount
	 * finds entry amount. It shows every match and focuses the first one only. It returns false
	 * when nothing matches or no pages exist, so callers fall back to a dialog.
	 */
	private fun applyFieldErrors(errorResponseModel: GaltetiaOneErrorResponse): Boolean {
		var found = false
		if (formPages.isNotEmpty()) {
			val elements = formPages[currentStep - 1]
			if (elements != null) {
				found = false
				var first = true
				for (element in elements) {
					if (errorResponseModel.errorsMap
							.containsKey(element.getKey().lowercase())
					) {
						val error = errorResponseModel.errorsMap[
							element.getKey().lowercase()
						] as String?
						if (first) {
							element.getView().clearFocus()
							element.getView().post(ErrorFieldFocusRunnable(element))
							element.getView().requestFocus()
						}
						@Suppress("KotlinConstantConditions") element.showError(error)
						found = true
						first = false
					}
				}
			}
		}
		return found
	}

	/**
	 * CLEAR_TOP brings an existing BririMexCardActivity to the front and removes the activities
	 * above it, this one included.
	 */
	private fun navigateToCards() {
		startActivity(
			Intent(this@BririMexCardFirstTopUpActivity, BririMexCardActivity::class.java).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
			)
		)
	}

	/**
	 * Turns a form-step reply into a FormContainer, then either finishes with submitTransaction or
	 * renders the step into its page. When the reply text is empty, formContainer is not replaced.
	 */
	private fun handleFormResponse(response: GaltetiaResponse) {
		val jsonObject = JsonUtils.toJsonString(response.response)
		jsonObject?.apply {
			if (this.length > 0) {
				formContainer = gsonWithAdapter.getAdapter(FormContainer::class.java).fromJson(this)
				formContainer.setJsonForStepRequest(this)
				formContainer.isMcd = false
			}
		}

		when {
			formContainer.isValid -> {
				// The check uses currentStep before this reply updates it. E.g. with stepCount 3,
				// a reply to step 3 whose first element has no template starts the transaction
				// instead of showing a page.
				if (formContainer.formElement?.isNotEmpty() == true && (formContainer.formElement as List<FormContainer.Form>)[0].template == null && currentStep == stepCount) {
					submitTransaction()
				} else {
					formBuilder = FormBuilder.Builder()
						.loadingAnimation(
							getCachedView(ViewIds.animation_view) as LottieAnimationView?
						)
						.container(formContainer)
						.containerView(
							getCachedView(ViewIds.card_form_group) as LinearLayout?
						)
						.activity(this@BririMexCardFirstTopUpActivity)
						.scrollView(
							getCachedView(ViewIds.card_form_item_scroll) as ScrollView?
						)
						.dynamicUrl(DynamicUrl())
						.build()
					formBuilder.onContainerLoaded(formContainer)
					hideLoadingDialog()
					// These server values drive the later indexes: step 2 gives pageIndex 1 and
					// memory key 2 + serviceKey.
					serviceKey = formContainer.serviceKey
					stepCount = formContainer.stepCount.toInt()

					currentStep = formContainer.step.toInt()
					pageIndex = currentStep - 1

					// On the first reply, a payload from the intent may already hold segments for
					// earlier steps. Titles for steps before the current one come from those
					// segments, each parsed as a FormContainer.
					if (firstLoad) {
						initialStep = currentStep
						val total = stepCount
						formPages = arrayOfNulls(total)
						stepTitles = arrayOfNulls(total)

						//
						// INICIALIZAR PAGES Y STEPTITLES
						//
						for (i in 0 until pageIndex) {
							val stepTypeAdapter = gsonWithAdapter.getAdapter(
								FormContainer::class.java
							)

							val stepTempContainer: FormContainer =
								stepTypeAdapter.fromJson(
									JsonUtils.toJsonString(formPayload.formSegments[i])
										?: ""
								)
							try {
								formPages[i] =
									formBuilder.getFormContainerMemory()[(i + 1).toString() + serviceKey] as ArrayList<FormElement>?

							} catch (ex: Exception) {
							}
							stepTitles[i] = stepTempContainer.title
						}
					}

					// A failed cast is swallowed and leaves the slot unchanged; a missing entry
					// sets it to null.
					try {
						formPages[pageIndex] =
							formBuilder.getFormContainerMemory()[(pageIndex + 1).toString() + serviceKey] as ArrayList<FormElement>?
					} catch (ex: Exception) {
					}

					stepTitles[pageIndex] = formContainer.title

					continueButton.visibility = View.VISIBLE
					// The pager is created only once formPages has its final size; later steps
					// only replace their own page through updateStep.
					if (firstLoad) {
						setupViewPager()
						this.firstLoad = false
						with(pagerAdapter) {
							setStepForms(formPages)
							setStepTitles(stepTitles)
						}
					} else {
						with(pagerAdapter) {
							updateStep(
								formPages[pageIndex],
								stepTitles[pageIndex],
								pageIndex
							)
						}
					}
					viewPager.setCurrentItem(pageIndex, true)
				}
			}
			else -> {
				// An invalid container shows the error view over the root layout instead of a
				// form.
				showErrorView(getCachedView(ViewIds.card_top_up_parent) as ConstraintLayout?)
			}
		}
	}


	/**
	 * Saves the first element's jsonForStepRequest of page index as that step's segment. An
	 * existing entry at index is removed and the new one appended, so with segments 0 and 1
	 * present, saving index 1 again keeps it last. The payload and its serialized copy become the
	 * activity's current ones.
	 */
	private fun addFormSegment(currentStep: Int, formPayload: FormPayload) {
		if (formPages.isNotEmpty() && formPages[currentStep] != null) {
			val elements = formPages[currentStep]
			if (elements != null) {
				if (elements.isNotEmpty()) {
					val templateId = elements[0].jsonForStepRequest
					if (formPayload.formSegments.size > currentStep) formPayload.formSegments.removeAt(currentStep)
					formPayload.formSegments.add(
						gson.fromJson(
							templateId,
							JsonElement::class.java
						)
					)
					payloadJson = gson.toJson(formPayload)
					this.formPayload = formPayload
				}
			}
		}
	}

	/**
	 * Posts the current payload to loadFormStep. A success goes to handleFormResponse; an error
	 * gets the same handling as in submitTransaction, with formCallback for retries.
	 */
	private fun submitForm() {
		if (BaseActivity.isNetworkAvailable()) {
			showLoading(false)
			val payloadJson1 = gson.toJson(topUpRequest())
			// With the default payload only the card or application id and the default form are sent
			val payload = if (payloadJson == CardFormDefaults.defaultFormPayload())
				// The id key follows cardId: card_id with a card, else application_id carrying
				// applicationId.
				JSONObject()
					.put(if (cardId.isEmpty()) "application_id" else "card_id", cardId.ifEmpty { applicationId })
					.put("form", CardFormDefaults.defaultFormPayload())
					.toString() else payloadJson1

			@Suppress("UnnecessaryVariable") val dataObserver: Observer<Resource<GaltetiaResponse>> =
				object : Observer<Resource<GaltetiaResponse>> {
					override fun onChanged(resource: Resource<GaltetiaResponse>) {
						when (resource.status) {
							ResourceStatus.SUCCESS -> {
								resource.data?.apply {
									handleFormResponse(this)
								}
										?: return
							}
							ResourceStatus.ERROR -> {
								if (resource.error != null) {
									try {
										val errorResponseModel = gson.fromJson(
											resource.error,
											GaltetiaOneErrorResponse::class.java
										)
										when {
											errorResponseModel.code == "UNKNOWN_SERVICE" -> {
												finish()
											}
											!CardErrorHandler.errorHandler.handleError(
												formCallback,
												errorResponseModel.code,
												resource.message,
												getTrackingCategory()
											) -> {
												if (!applyFieldErrors(errorResponseModel)) {

													AlertHelper.showMessage(
														this@BririMexCardFirstTopUpActivity,
														errorResponseModel.response, BaseActivity.isNetworkAvailable()
													)

												}
											}
										}
									} catch (ignored: Exception) {
										AlertHelper.showMessage(
											applicationContext, Dictionary.translate(
												R.string.message_error_generic
											), BaseActivity.isNetworkAvailable()
										)
									}
								}
								hideLoadingDialog()
							}
							else -> {
								// Any other status only logs the payload.
								Logger.d("FORM SERVICE", "PAYLOAD: $payloadJson")
							}
						}
					}
				}
			viewModel.loadFormStep(payload, cardId).observe(this, dataObserver)
		} else {
			hideLoadingDialog()
		}
	}

	fun getViewModelFactory(): ViewModelProvider.Factory {
		return factory
	}

	fun getCachedView(id: Int): View? {
		if (viewCache == null) {
			viewCache = hashMapOf()
		}
		val cache = viewCache
		var view = cache!![id]
		if (view == null) {
			view = findViewById(id)
			cache[id] = view
		}
		return view
	}

	override fun getRootContainer(): ViewGroup? {
		return findViewById(R.id.card_top_up_parent)
	}

	override fun getTrackingCategory(): String {
		return formName
	}

	override fun getTrackingLabel(): String {
		return formNameCopy
	}

	override fun getActivityName(): String {
		return BririMexCardFirstTopUpActivity::class.java.simpleName
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only result code 3332, logged as an order error, is acted on; other results leave the
		// screen as it is.
		if (resultCode == 3332) {
			Logger.d("WebView Back ", "ORDER_ERROR_RESULT_CODE")
			AlertHelper.showMessage(
				this@BririMexCardFirstTopUpActivity, Dictionary.translate(
					R.string.order_failed_message
				), BaseActivity.isNetworkAvailable()
			)
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * System back takes the same per-step path as the toolbar back button instead of finishing the
	 * activity.
	 */
	override fun onBackPressed() {
		goBackStep()
	}

	//
	// ViewClickListener
	//
	override fun onClick(view: View) {
		when (view.id) {
			// dataHelper is set in onCreate before any click can arrive, which the !! relies on.
			dataHelper!!.getBackButton().id -> {
				goBackStep()
			}
			else -> {
				// NOOP
			}
		}
	}

	override fun onReconnected() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection comes before super.onCreate so factory is ready for viewModel.
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)

		setupWindow()

		// Bundle for most required data
		val bundle: Bundle? = intent?.extras
		// A missing or empty formPayload extra falls back to the default payload. The first
		// submitForm then sends the short id-plus-default-form body.
		val payload = bundle?.getString("formPayload") ?: CardFormDefaults.defaultFormPayload()
		payloadJson = if (payload.isNotEmpty()) payload else CardFormDefaults.defaultFormPayload()
		formPayload = gson.fromJson(payloadJson, FormPayload::class.java)
		bundle?.getString("applicationId")?.apply {
			applicationId = this
		}
		bundle?.getString("cardId")?.apply {
			cardId = this
		}
		setContentView(R.layout.activity_cards_top_up_form)

		dataHelper = ToolbarController(findViewById<View>(R.id.top_bar), "card", this)
		title = Dictionary.translate(R.string.cards_top_up_form_title)
		dataHelper!!.getTitleView().let {
			it.text = title
			it.setTextColor(
				ContextCompat.getColor(
					this@BririMexCardFirstTopUpActivity,
					R.color.text
				)
			)
		}
		showLoading(false)

		// Requests the first form step
		validateStep(0, formPayload)

		continueButton = findViewById(R.id.card_top_up_continue_button)
		continueButton.text =
			Dictionary.translate(R.string.cards_top_up_form_continue_button)
		continueButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val event = FormEvent(346079)
				EventBus.getDefault().post(event)
				// currentStep is one-based, matching the keys of the form memory.
				validateStep(currentStep, formPayload)

			}


		})
	}

	/**
	 * Posted by validateStep for the first invalid field. requestChildFocus lets a scrolling
	 * parent bring the field into view.
	 */
	private class InvalidFieldFocusRunnable(private val element: FormElement) :
		Runnable {
		override fun run() {
			element.getView().requestFocus()
			element.getView().parent?.requestChildFocus(element.getView(), element.getView())
		}

	}

	/**
	 * Posted by applyFieldErrors for the first field the server rejected, with the same focus
	 * steps as InvalidFieldFocusRunnable.
	 */
	private class ErrorFieldFocusRunnable(private val element: FormElement) :
		Runnable {
		override fun run() {
			element.getView().requestFocus()
			element.getView().parent?.requestChildFocus(element.getView(), element.getView())
		}

	}
}
