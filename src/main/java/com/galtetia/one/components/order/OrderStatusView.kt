/*
 * Shows an order's progress as a three-step indicator with Lottie animations, driven by status
 * strings such as AWAITING_PAYMENT, PROCESSING, COMPLETED, FAILED and REFUND. Each call to
 * enqueueStatus adds a status to a queue. processQueue takes the next one only while no status is
 * animating, records it in currentOrderStatus and lastOrderStatus, and passes it to
 * applyTransactionStatus, which sets the texts, the animation files and currentStep. Listeners
 * chain the visuals: step one, then line one, then step two, then line two, then step three.
 * Whichever animation ends a status calls stopAnimation, which records the displayed status,
 * clears statusAnimated and pulls the next queued status. Call setStatusDescriptionView before
 * statuses arrive, because applyTransactionStatus reads noPayment, serviceTitle and the
 * description view.
 */
package com.galtetia.one.components.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ColorUtils
import app.core.Logger3
import app.core.ProgressBarAnimation
import com.airbnb.lottie.LottieAnimationView
import com.galtetia.one.android.R
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.ui.i18n.Dictionary
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

class OrderStatusView : ConstraintLayout {

    /**
     * The status most recently taken from the queue, set in processQueue before it is applied;
     * applyTransactionStatus compares it with displayedOrderStatus to decide where playback
     * starts.
     */
    @get:Synchronized
    @set:Synchronized
    var currentOrderStatus: String = ""
    /**
     * The status whose animation last finished; only stopAnimation assigns it. Because it starts
     * as AWAITING_PAYMENT, a first COMPLETED also replays the step-one check.
     */
    private var displayedOrderStatus: String = "AWAITING_PAYMENT"
        set(value) {
            field = value
        }
    /**
     * These views are looked up in initViews, so every !! use below assumes enqueueStatus has run
     * at least once and the layout contains these ids.
     */
    private var loadingOneContainer: LinearLayout? = null
    private var loadingTwoContainer: LinearLayout? = null
    private var loadingThreeContainer: LinearLayout? = null
    private var loadingOneBackground: LinearLayout? = null
    private var loadingThreeBackground: LinearLayout? = null
    private var loadingAnimationOne: LottieAnimationView? = null
    private var loadingAnimationTwo: LottieAnimationView? = null
    private var loadingAnimationThree: LottieAnimationView? = null
    private var textOne: TextView? = null
    private var textTwo: TextView? = null
    private var textThree: TextView? = null
    private var lineOneProgress: ProgressBar? = null
    private var lineTwoProgress: ProgressBar? = null
    /**
     * Created once in setupAnimations; they fill the connecting ProgressBars, and their end
     * listeners reveal and play the next step.
     */
    private var lineOneAnimation: ProgressBarAnimation? = null
    private var lineTwoAnimation: ProgressBarAnimation? = null
    /**
     * Pending statuses, created lazily in initViews; processQueue dereferences it with !!, so it
     * must exist before processQueue is called directly.
     */
    var mOrderStatusQueue: ConcurrentLinkedQueue<String>? = null
    /**
     * True from the moment a status is polled until stopAnimation runs; while it is set,
     * processQueue leaves queued statuses waiting.
     */
    @get:Synchronized
    @set:Synchronized
    var statusAnimated: Boolean = false
    /**
     * 1 to 3 are the indicator steps; 0 is FAILED, 4 is REFUND, -1 is an unknown status, and 5 is
     * the preset kept by the noPayment paths of COMPLETED, PROCESSING and AWAITING_PAYMENT.
     */
    private var currentStep = 0

    /**
     * Animatable text color of a [TextView].
     */
    val mProperty: Property<TextView, Int> = object : Property<TextView, Int>(Int::class.java, "textColor") {
        override fun get(`object`: TextView): Int {
            return `object`.currentTextColor
        }

        override fun set(`object`: TextView, value: Int) {
            `object`.setTextColor(value)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows the step views for the steps 1 to 3 and hides them for any other step.
     */
    private fun updateStepVisibility() {
        // The middle container and textTwo are never changed here: textTwo stays as the layout
        // sets it, and the middle container is shown by line one's end listener.
        when (currentStep) {
            1, 2, 3 -> {
                loadingOneContainer!!.visibility = VISIBLE
                loadingOneBackground!!.visibility = VISIBLE
                lineOneProgress!!.visibility = VISIBLE
                textOne!!.visibility = VISIBLE
                lineTwoProgress!!.visibility = VISIBLE
                textThree!!.visibility = VISIBLE
                loadingThreeContainer!!.visibility = VISIBLE
                loadingThreeBackground!!.visibility = VISIBLE
            }
            else -> {
                loadingOneBackground!!.visibility = View.INVISIBLE
                loadingThreeBackground!!.visibility = View.INVISIBLE
                loadingOneContainer!!.visibility = View.INVISIBLE
                loadingThreeContainer!!.visibility = View.INVISIBLE
                lineOneProgress!!.visibility = View.INVISIBLE
                lineTwoProgress!!.visibility = View.INVISIBLE
                textOne!!.visibility = View.INVISIBLE
                textThree!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Applies a status to the order status view: sets the step texts and animations, updates the
     * step visibility and starts or stops the animations depending on the previous status.
     *
     * @param transactionStatus is a string to apply to the order status view animation
     */
    @Synchronized
    private fun applyTransactionStatus(transactionStatus: String) {
        // Preset to the processing text; FAILED, REFUND and unknown statuses keep it, but those
        // steps hide textOne in updateStepVisibility anyway.
        var OrderOne = Dictionary.translate(R.string.transaction_progress_processing)
        val OrderTwo: String
        // Preset to 5 so the noPayment branches of COMPLETED, PROCESSING and AWAITING_PAYMENT,
        // which assign no step, take the terminal path below.
        currentStep = 5
        val s = Dictionary.translate(R.string.transaction_progress_completed)
        when (transactionStatus) {
            "COMPLETED" -> {
                // Without payment, only the middle step is used and its listener is replaced
                // further down.
                if (noPayment) {
                    loadingAnimationTwo!!.setAnimation("transaction_ckeck_no_payment.json")
                    // serviceTitle must be non-null here. Its lowercase form, using the default
                    // locale, is searched for the literal substring: a match gets the processed
                    // text, any other title gets the loans text.
                    OrderTwo = if (!serviceTitle!!.lowercase(Locale.getDefault()).contains("mondia")) {
                        Dictionary.translate(R.string.transaction_completed_loans)
                    } else {
                        Dictionary.translate(R.string.transaction_progress_processed)
                    }
                } else {
                    // The step-one check is reloaded only when step one never showed it, that is
                    // when the last finished status was AWAITING_PAYMENT.
                    if ("AWAITING_PAYMENT" == displayedOrderStatus) {
                        loadingAnimationOne!!.setAnimation("blue_check.json")
                    }
                    loadingAnimationTwo!!.setAnimation("blue_check.json")
                    loadingAnimationThree!!.setAnimation("blue_check.json")
                    loadingAnimationThree!!.setSpeed(1.2f)
                    loadingAnimationTwo!!.setSpeed(1.2f)
                    loadingAnimationThree!!.setSpeed(1.2f)
                    OrderOne = Dictionary.translate(R.string.transaction_progress_paid)
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_processed)
                    // Step 3 lets step two's end listener continue through line two to step three.
                    currentStep = 3
                }
            }
            "PROCESSING" -> {
                if (noPayment) {
                    loadingAnimationTwo!!.setAnimation("blue_balls.json")
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_processing)
                    OrderOne = ""
                    // An empty description still makes the description view visible, with blank
                    // text.
                    setStatusDescription("")
                } else {
                    loadingAnimationOne!!.setAnimation("blue_check.json")
                    loadingAnimationTwo!!.setAnimation("blue_balls.json")
                    OrderOne = Dictionary.translate(R.string.transaction_progress_paid)
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_processing)
                    // Step 2: step one's end starts line one, and step two's end then finishes the
                    // status.
                    currentStep = 2
                }
            }
            "AWAITING_PAYMENT" -> {
                if (noPayment) {
                    loadingAnimationTwo!!.setAnimation("blue_balls.json")
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_processing)
                    OrderOne = ""
                    setStatusDescription("")
                } else {
                    loadingAnimationOne!!.setAnimation("blue_balls.json")
                    OrderOne = Dictionary.translate(R.string.transaction_progress_confirm_payment)
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_processing)
                    // Step 1: step one's end listener calls stopAnimation directly.
                    currentStep = 1
                }
            }
            "FAILED" -> {
                loadingAnimationTwo!!.setAnimation("transaction_failed_animation.json")
                if (noPayment) {
                    OrderTwo = Dictionary.translate(R.string.transaction_failed_loans)
                } else {
                    OrderTwo = Dictionary.translate(R.string.transaction_progress_failed)
                    setStatusDescription(Dictionary.translate(R.string.transaction_info_failed))
                }
                // Step 0 makes the replaced listener fade textTwo to the error colour.
                currentStep = 0
            }
            "REFUND" -> {
                loadingAnimationTwo!!.setAnimation("transaction_refunded_animation.json")
                OrderTwo = Dictionary.translate(R.string.transaction_progress_refunded)
                val info = Dictionary.translate(R.string.transaction_info_refunded)
                // With no customer-service address, the refund info is shown as plain text;
                // otherwise the address is appended as a clickable span.
                val csemail = SettingsController.getInstance().getApiCountry()?.getCSEmail()
                if (csemail == null || csemail.isEmpty()) {
                    setStatusDescription(info)
                } else {
                    val clickcsemail: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(textView: View) {
                            // lastOrderStatus is read at click time, so it may belong to a later
                            // status than this span's.
                            launchEmailIntent(csemail, lastOrderStatus)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color = resources.getColor(R.color.primary_color)
                        }
                    }
                    val startSpan: Int = info.length + 1
                    val strSpanEmail = Dictionary.translate(R.string.transaction_info_refunded) + " " + csemail
                    val spanString = SpannableString(strSpanEmail)
                    spanString.setSpan(clickcsemail, startSpan, strSpanEmail.length, 0)
                    // LinkMovementMethod is what routes touches on the text to the ClickableSpan.
                    setStatusDescriptionLinked(spanString, LinkMovementMethod.getInstance())
                }
                currentStep = 4
            }
            else -> {
                // An unknown status sets no new animation file, so step two replays whatever file
                // it last had.
                OrderTwo = Dictionary.translate(R.string.transaction_progress_processing)
                currentStep = -1
            }
        }
        textOne!!.text = OrderOne
        textTwo!!.text = OrderTwo
        textThree!!.text = s
        // Steps 1 to 3 use the chained listeners installed by setupAnimations; every other step
        // replaces step two's listener below.
        if (currentStep == 1 || currentStep == 2 || currentStep == 3) {
            updateStepVisibility()
            Logger3.d(
                "Order", "SM Order status " + currentOrderStatus + " -> " + transactionStatus
            )
            // Playback starts at step one. Example: PROCESSING gives step 2, so step one plays its
            // check, line one fills in 250 ms, step two plays, and its end with step 2 calls
            // stopAnimation.
            if ("AWAITING_PAYMENT" == currentOrderStatus || "PROCESSING" == currentOrderStatus) {
                Logger3.d(
                    "Order Animation", "SM Order 2 in state " + transactionStatus + " started animation"
                )
                loadingAnimationOne!!.playAnimation()
            } else if ("COMPLETED" == currentOrderStatus) {
                // For COMPLETED, playback starts at step one only if its check is still pending;
                // otherwise it starts at step two, whose end with step 3 runs line two and then
                // step three.
                if ("AWAITING_PAYMENT" == displayedOrderStatus) {
                    loadingAnimationOne!!.playAnimation()
                } else {
                    loadingAnimationTwo!!.playAnimation()
                }
            } else {
                stopAnimation()
            }
        } else {
            Logger3.d(
                "Order", "SM Order status " + displayedOrderStatus + " -> " + currentOrderStatus
            )
            // The replacement listener ends the status straight away when the animation ends. At
            // the start it fades textTwo to red for step 0, to the primary colour for steps 4 and
            // 5, and to light grey otherwise.
            loadingAnimationTwo!!.removeAllAnimatorListeners()
            loadingAnimationTwo!!.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    stopAnimation()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    val colorAnim = ObjectAnimator.ofInt(
                        textTwo, mProperty, ColorUtils.getColor(
                            context, if (currentStep == 0) R.color.errors else if (currentStep == 4 || currentStep == 5) R.color.primary_color else R.color.gray_light
                        )
                    )
                    colorAnim.duration = 1000
                    colorAnim.setEvaluator(ArgbEvaluator())
                    colorAnim.interpolator = AccelerateDecelerateInterpolator()
                    colorAnim.start()
                }
            })
            updateStepVisibility()
            loadingAnimationTwo!!.playAnimation()
        }
    }

    private fun initViews() {
        // Runs on every enqueue. The Lottie views are kept once found, while the other views are
        // looked up again on each call.
        if (mOrderStatusQueue == null) {
            mOrderStatusQueue = ConcurrentLinkedQueue()
        }
        if (loadingAnimationThree == null) {
            loadingAnimationThree = findViewById<LottieAnimationView>(R.id.transactions_loading_three)
        }
        if (loadingAnimationTwo == null) {
            loadingAnimationTwo = findViewById<LottieAnimationView>(R.id.transactions_loading_two)
        }
        if (loadingAnimationOne == null) {
            loadingAnimationOne = findViewById<LottieAnimationView>(R.id.transactions_loading_one)
        }
        loadingOneContainer = findViewById(R.id.transactions_loading_one_container)
        loadingTwoContainer = findViewById(R.id.transactions_loading_two_container)
        loadingThreeContainer = findViewById(R.id.transactions_loading_three_container)
        loadingOneBackground = findViewById(R.id.transactions_loading_one_background)
        loadingThreeBackground = findViewById(R.id.transactions_loading_three_background)
        lineOneProgress = findViewById(R.id.transactions_line_one)
        lineTwoProgress = findViewById(R.id.transactions_line_two)
        textOne = findViewById(R.id.transactions_text_one)
        textTwo = findViewById(R.id.transactions_text_two)
        textThree = findViewById(R.id.transactions_text_three)
        // setupAnimations reinstalls the Lottie listeners each time, which restores step two's
        // chained listener after a terminal status replaced it.
        setupAnimations()
    }

    /**
     * Marks the current status as displayed, clears the animated flag and processes the next
     * queued status.
     */
    @Synchronized
    private fun stopAnimation() {
        // Setting the displayed status before processQueue means the next status is compared
        // against this one; processQueue may apply that next status synchronously, within this
        // call.
        displayedOrderStatus = currentOrderStatus
        statusAnimated = false
        Logger3.d("Order Animation", "SM Order in state " + currentOrderStatus + " stop animation")
        processQueue()
    }

    private fun launchEmailIntent(csemail: String?, action: String?) {
        // ACTION_SENDTO with a bare mailto: URI restricts the chooser to apps that handle email;
        // the recipient goes in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(csemail))
        var subject: String = Dictionary.translate(R.string.contact_us_email_subject)
        // The subject is the translated subject, a space and the status passed in, for example the
        // subject followed by " REFUND".
        subject += " $action"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        ColorUtils.startActivity(
            context,
            Intent.createChooser(
                intent,
                Dictionary.translate(R.string.contact_us_email_share_title)
            ), null
        )
    }

    /**
     * Does nothing until setStatusDescriptionView has supplied a view.
     */
    private fun setStatusDescriptionLinked(description: CharSequence, movementMethod: MovementMethod) {
        if (statusDescriptionView != null) {
            statusDescriptionView!!.visibility = VISIBLE
            statusDescriptionView!!.text = description
            statusDescriptionView!!.movementMethod = movementMethod
        }
    }

    /**
     * Set by setStatusDescriptionView; noPayment selects the single-step texts and animations in
     * applyTransactionStatus.
     */
    private var noPayment = false
    private var statusDescriptionView: TextView? = null
    private var serviceTitle: String? = null

    /**
     * Sets up all the animations for checking and loading.
     */
    private fun setupAnimations() {
        if (lineOneAnimation == null) {
            // Built once with 0 and 100 as its bounds and a 250 ms duration; a repeatCount of 0
            // means it plays a single time.
            lineOneAnimation = ProgressBarAnimation(lineOneProgress, 0f, 100f)
            lineOneAnimation!!.duration = STATUS_TRANSITION_DURATION
            lineOneAnimation!!.repeatCount = 0
            lineOneAnimation!!.interpolator = AccelerateDecelerateInterpolator()
            lineOneAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // nothing
                }

                override fun onAnimationEnd(animation: Animation) {
                    // When line one finishes filling, the middle step is revealed and played; its
                    // listener then decides whether to continue.
                    loadingTwoContainer?.visibility = VISIBLE
                    loadingAnimationTwo?.playAnimation()
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // nothing
                }
            })
        }
        if (lineTwoAnimation == null) {
            // Line two is set up like line one but keeps the default interpolator.
            lineTwoAnimation = ProgressBarAnimation(lineTwoProgress, 0f, 100f)
            lineTwoAnimation!!.duration = STATUS_TRANSITION_DURATION
            lineTwoAnimation!!.repeatCount = 0
            lineTwoAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // nothing
                }

                override fun onAnimationEnd(animation: Animation) {
                    // When line two finishes filling, step three is revealed and played; its end
                    // listener finishes the status.
                    loadingThreeContainer!!.visibility = VISIBLE
                    loadingAnimationThree!!.playAnimation()
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // nothing
                }
            })
        }
        if (loadingAnimationOne != null) {
            loadingAnimationOne!!.removeAllAnimatorListeners()
            loadingAnimationOne!!.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // A step above 1 means the target lies beyond step one, so the chain continues
                    // through line one; at step 1 the status ends here.
                    if (currentStep > 1) {
                        lineOneProgress!!.startAnimation(lineOneAnimation)
                    } else {
                        stopAnimation()
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Each step's text fades to the primary colour over one second as its
                    // animation starts.
                    val colorAnim = ObjectAnimator.ofInt(
                        textOne, mProperty, ColorUtils.getColor(
                            context, R.color.primary_color
                        )
                    )
                    colorAnim.duration = 1000
                    colorAnim.setEvaluator(ArgbEvaluator())
                    colorAnim.interpolator = AccelerateDecelerateInterpolator()
                    colorAnim.start()
                }
            })
        }
        if (loadingAnimationTwo != null) {
            loadingAnimationTwo!!.removeAllAnimatorListeners()
            loadingAnimationTwo!!.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Only step 3 continues through line two to step three; at any other step,
                    // step two is the last animation and ends the status.
                    if (currentStep == 3) {
                        if (!noPayment) {
                            lineTwoProgress!!.startAnimation(lineTwoAnimation)
                        } else {
                            lineTwoAnimation!!.cancel()
                            loadingAnimationOne!!.cancelAnimation()
                            stopAnimation()
                        }
                    } else {
                        stopAnimation()
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    val colorAnim = ObjectAnimator.ofInt(
                        textTwo, mProperty, ColorUtils.getColor(
                            context, R.color.primary_color
                        )
                    )
                    colorAnim.duration = 1000
                    colorAnim.setEvaluator(ArgbEvaluator())
                    colorAnim.interpolator = AccelerateDecelerateInterpolator()
                    colorAnim.start()
                }
            })
        }
        if (loadingAnimationThree != null) {
            loadingAnimationThree!!.removeAllAnimatorListeners()
            loadingAnimationThree!!.addAnimatorListener(object : AnimatorListenerAdapter() {
                // Step three is always the end of its chain, so its end always finishes the
                // status.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    stopAnimation()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    val colorAnim = ObjectAnimator.ofInt(
                        textThree, mProperty, ColorUtils.getColor(
                            context, R.color.primary_color
                        )
                    )
                    colorAnim.duration = 1000
                    colorAnim.setEvaluator(ArgbEvaluator())
                    colorAnim.interpolator = AccelerateDecelerateInterpolator()
                    colorAnim.start()
                }
            })
        }
    }

    /**
     * Also does nothing when no description view has been set.
     */
    private fun setStatusDescription(description: String) {
        if (statusDescriptionView != null) {
            statusDescriptionView!!.visibility = VISIBLE
            statusDescriptionView!!.text = description
        }
    }

    /**
     * Initializes the views if needed, enqueues the given status and processes the queue.
     */
    @Synchronized
    fun enqueueStatus(transactionStatus: String) {
        // initViews must run first so the queue exists and the chained listeners are in place
        // before anything is applied.
        initViews()
        mOrderStatusQueue!!.offer(transactionStatus)
        Logger3.d(
            "Order Animation", "SM Order in state " + transactionStatus + " added to queue"
        )
        // If a status is already animating, this returns without applying anything, and the new
        // status waits for stopAnimation.
        processQueue()
    }

    /**
     * Takes the next status from the queue and applies it when no animation is running.
     */
    @Synchronized
    fun processQueue() {
        // Polls at most one status per call; the rest are pulled one at a time as each animation
        // chain calls stopAnimation.
        if (!mOrderStatusQueue!!.isEmpty() && !statusAnimated) {
            val transactionStatus: String? = mOrderStatusQueue!!.poll()
            // A null or empty entry is dropped, and the method recurses to try the next one.
            if (!transactionStatus.isNullOrEmpty()) {
                statusAnimated = true
                Logger3.d(
                    "Order Animation", "SM Order " + transactionStatus + " found and removed from queue"
                )
                currentOrderStatus = transactionStatus
                // lastOrderStatus lives in the companion object, so it is shared by every instance
                // and used as the refund email subject suffix.
                lastOrderStatus = transactionStatus
                applyTransactionStatus(transactionStatus)
            } else {
                processQueue()
            }
        }
    }

    /**
     * Stores the inputs that applyTransactionStatus reads; a null view turns off both description
     * setters.
     */
    fun setStatusDescriptionView(
        statusDescription: TextView?, noPayment: Boolean, serviceTitle: String?
    ) {
        statusDescriptionView = statusDescription
        this.noPayment = noPayment
        this.serviceTitle = serviceTitle
    }

    companion object {
        /**
         * Written only by processQueue, but readable from anywhere.
         */
        var lastOrderStatus: String? = null
            private set
        /**
         * The duration in milliseconds of each connecting line animation.
         */
        private const val STATUS_TRANSITION_DURATION = 250L
    }
}
