/*
 * Builds order info and order success screens: each OrderSummary section, a title and a detail
 * list read as first and second, becomes a vertical block of label and value rows added to a
 * LinearLayout. The public add methods call private builders that skip null or empty sections and
 * count every entry down from the list size, so the counter marks each section's position and
 * places the edit button and cashback note. Values are parsed as HTML with links going to
 * OrderLinkHandler or OrderInfoLinkHandler. Other helpers set RTL alignment, toggle immersive mode
 * and pick a wallet balance title.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.res.ResourcesCompat.getFont as loadFont
import androidx.core.text.HtmlCompat.fromHtml
import com.google.android.material.textfield.TextInputLayout
import com.galtetia.one.GaltetiaOneApp
import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.android.R
import com.galtetia.one.controller.SettingsController
import com.galtetia.one.model.OrderSummary
import com.galtetia.one.ui.i18n.Dictionary
import java.util.Locale

object OrderSummaryViews {
    /**
     * Inflated without a parent, so the shadow layout's root layout_ attributes are ignored and
     * rootLayout's default LinearLayout params apply when it is appended at the end.
     */
    private fun addBottomShadow(rootLayout: LinearLayout, inflater: LayoutInflater) {
        val shadow = inflater.inflate(R.layout.order_summary_bottom_shadow, null)
        rootLayout.addView(shadow)
    }

    /**
     * Rebuilds the success sections: one shadow goes first, then each non-empty section's rows.
     * Only the list's first entry, when non-empty, also gets the cashback note and a trailing
     * shadow. With three sections the counter reads 3, 2, 1 at entries 0, 1, 2, so only entry 0
     * matches the list size.
     */
    private fun addOrderSuccessRows(
        activity: Activity?,
        rootLayout: LinearLayout,
        summary: OrderSummary,
        cashbackSuccessFlag: Boolean
    ) {
        FontUtils.clearLayout(rootLayout)
        val orderSuccessList = summary.orderSuccess
        // Views are created from the application context; activity is only handed to the link
        // handlers, so a null activity still builds every row.
        val context: Context = GaltetiaOneApp.appContext
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // An empty list adds nothing, not even the leading shadow.
        if (!orderSuccessList.isEmpty()) {
            var numberOfOrderDetails = orderSuccessList.size
            addBottomShadow(rootLayout, inflater)
            for (listOrderDetails in orderSuccessList) {
                // Skipped entries still decrement the counter, keeping it equal to the list size
                // minus the entry's index; if entry 0 is skipped, no later entry can match the
                // size, and no cashback note is shown.
                if (listOrderDetails == null || listOrderDetails.second == null || listOrderDetails.second!!.isEmpty()) {
                    numberOfOrderDetails--
                    continue
                }
                // A fresh block per section, full width and wrapping its rows in height.
                val detailsLayout = LinearLayout(context)
                detailsLayout.orientation = LinearLayout.VERTICAL
                detailsLayout
                    .setBackgroundResource(R.color.white)
                val detailsLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                detailsLayout.layoutParams = detailsLayoutParams
                for (orderDetail in listOrderDetails.second!!) {
                    // One inflated row per detail: the label is set as given, and the value is
                    // parsed as HTML only when non-null, otherwise left untouched.
                    val view = inflater.inflate(R.layout.layout_order_summary_details, null)
                    val detailView = view.findViewById<TextView>(R.id.order_summary_detail_label)
                    val amount =
                        view.findViewById<AppCompatTextView>(R.id.order_summary_detail_value)
                    amount.movementMethod = LinkMovementMethod.getInstance()
                    amount.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    detailView.text = orderDetail.label
                    if (orderDetail.value != null) {
                        amount
                            .setText(Html.fromHtml(orderDetail.value))
                    }
                    // Links use the black100 color unless the primary style below recolors them.
                    amount.linksClickable = true
                    amount.setLinkTextColor(getColor(context, R.color.black100))
                    // This handler replaces the LinkMovementMethod set above, so link taps in the
                    // value go to OrderLinkHandler.
                    amount.movementMethod = OrderLinkHandler(activity)
                    // Details styled "primary" get the primary color for text and links and a 19sp
                    // size; any other style, or null, keeps the layout's look.
                    if ("primary" == orderDetail.style) {
                        amount.setTextColor(
                            getColor(
                                context,
                                R.color.primary_color
                            )
                        )
                        amount.setLinkTextColor(
                            getColor(
                                context,
                                R.color.primary_color
                            )
                        )
                        amount.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            19.0f
                        )
                    }
                    detailsLayout.addView(view)
                }
                // Cashback info is attached to the first entry of the list
                if (orderSuccessList.size == numberOfOrderDetails) {
                    // One cashback view serves all the branches below; which text it gets depends
                    // on login state and cashbackSuccessFlag.
                    val cashbackView =
                        inflater.inflate(R.layout.layout_order_cashback_info, null)
                    try {
                        // Logged in and not a success: the label is the
                        // order_summary_cashback_info template filled with the currency symbol,
                        // then the amount, built only when both are non-empty.
                        if (!cashbackSuccessFlag && SessionManager.isLoggedIn()) {
                            val cashbackTextView =
                                cashbackView.findViewById<TextView>(R.id.order_cashback_info)
                            var cashbackLabel = ""
                            if (summary.cashbackOrderDetail != null) {
                                val cashbackAmount =
                                    summary
                                        .cashbackOrderDetail.amount
                                val cashbackCurrencySymbol =
                                    summary
                                        .cashbackOrderDetail.currencySymbol
                                if (cashbackAmount != null && cashbackAmount.length != 0 && cashbackCurrencySymbol != null && !cashbackCurrencySymbol.isEmpty()
                                ) {
                                    // For single-line formatted text, trimIndent drops the blank
                                    // first and last lines and the shared indentation, leaving
                                    // that text followed by one line break.
                                    cashbackLabel =
                                        ("""
                                            ${String.format(
                                                Dictionary.translate(R.string.order_summary_cashback_info),
                                                cashbackCurrencySymbol,
                                                cashbackAmount
                                            )}
                                            """ + "" + "\n                                            ").trimIndent()
                                }
                            }
                            // When either value was missing, this branch attaches no note.
                            if (!cashbackLabel.isEmpty()) {
                                cashbackTextView.text = cashbackLabel
                                detailsLayout.addView(cashbackView)
                            }
                        } else {
                            // Logged out and not a success: the note shows the translated
                            // not-logged-in message instead.
                            if (!cashbackSuccessFlag) {
                                if (!SessionManager.isLoggedIn()) {
                                    val cashbackTextView0 =
                                        cashbackView.findViewById<AppCompatTextView>(R.id.order_cashback_info)
                                    cashbackTextView0.text =
                                        Dictionary.translate(R.string.order_summary_cashback_not_loggin)
                                    detailsLayout.addView(cashbackView)
                                }
                            }
                        }
                        val primaryColorHtml = getColor(
                            context,
                            R.color.primary_color
                        )
                        // Runs after the branches above whenever the user is logged in and a
                        // cashback detail exists: amount and symbol are wrapped in font tags
                        // carrying the value from getColor, and the success template is chosen
                        // when cashbackSuccessFlag is true.
                        if (summary.cashbackOrderDetail != null && SessionManager.isLoggedIn()) {
                            val cashbackAmount =
                                "<font color=" + primaryColorHtml + ">" + summary.cashbackOrderDetail.amount + "</font>"
                            var cashbackCurrencySymbol =
                                "<font color=" + primaryColorHtml + ">" + summary.cashbackOrderDetail.currencySymbol + "</font>"
                            // The wrapped strings are never empty, so the emptiness check reads
                            // the raw amount and symbol instead.
                            if (!summary.cashbackOrderDetail.amount.isNullOrEmpty() && !summary.cashbackOrderDetail.currencySymbol.isNullOrEmpty()
                            ) {
                                if (cashbackSuccessFlag) {
                                    cashbackCurrencySymbol =
                                        String.format(
                                            Dictionary.translate(R.string.order_success_cashback_info),
                                            cashbackCurrencySymbol,
                                            cashbackAmount
                                        )
                                } else {
                                    cashbackCurrencySymbol =
                                        String.format(
                                            Dictionary.translate(R.string.order_summary_cashback_info),
                                            cashbackCurrencySymbol,
                                            cashbackAmount
                                        )
                                }
                                val cashbackTextView1 =
                                    cashbackView.findViewById<AppCompatTextView>(R.id.order_cashback_info)
                                // Parsed with HtmlCompat in legacy mode so the font tags apply;
                                // this sets the same text view the branches above may have filled,
                                // replacing their text.
                                cashbackTextView1.text =
                                    fromHtml(cashbackCurrencySymbol, Html.FROM_HTML_MODE_LEGACY)
                                detailsLayout.addView(cashbackView)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    // Any exception while building the note is swallowed, and the section is still
                    // added, followed by its shadow.
                    rootLayout.addView(detailsLayout)
                    addBottomShadow(rootLayout, inflater)
                } else {
                    // Later success sections are added with no shadow after them.
                    rootLayout.addView(detailsLayout)
                }
                // One decrement per processed entry, matching the decrement for skipped ones.
                numberOfOrderDetails--
            }
        }
    }
    /**
     * Every view gets TEXT_DIRECTION_ANY_RTL. EditText and other TextViews also get imeOptions set
     * to Int.MIN_VALUE, replacing earlier options. TextViews and TextInputLayouts are
     * right-aligned only when BaseActivity.isRtlLayout() is true, and other view types get only
     * the text direction. A null argument throws at the !! dereference.
     */
    @JvmStatic
    fun applyRtlLayout(vararg views: View?) {
        for (view in views) {
            view!!.textDirection = View.TEXT_DIRECTION_ANY_RTL
            if (view is EditText) {
                view.setImeOptions(Int.Companion.MIN_VALUE)
                if (BaseActivity.isRtlLayout()) {
                    view.setGravity(Gravity.RIGHT)
                }
            } else if (view is TextView) {
                view.setImeOptions(Int.Companion.MIN_VALUE)
                if (BaseActivity.isRtlLayout()) {
                    view.setGravity(Gravity.RIGHT)
                }
            } else if (view is TextInputLayout) {
                if (BaseActivity.isRtlLayout()) {
                    view.setGravity(Gravity.RIGHT)
                }
            }
        }
    }
    /**
     * XOR flips each of the three flags on its own: from 0 all three become set, and a second call
     * clears them again; if only FULLSCREEN was set beforehand, the result has it cleared and the
     * other two set.
     */
    @JvmStatic
    fun toggleImmersiveMode(activity: Activity) {
        // Flips the hide-navigation, fullscreen and immersive-sticky flags
        val uiOptions = (activity.window.decorView.systemUiVisibility
                xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                xor View.SYSTEM_UI_FLAG_FULLSCREEN
                xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        activity.window.decorView.systemUiVisibility = uiOptions
    }
    /**
     * Java-facing entry that builds the success rows and always returns true, so the result never
     * reports a failure.
     */
    @JvmStatic
    fun addOrderSuccess(
        activity: Activity?,
        rootLayout: LinearLayout,
        summary: OrderSummary,
        cashbackSuccessFlag: Boolean
    ): Boolean {
        addOrderSuccessRows(activity, rootLayout, summary, cashbackSuccessFlag)
        return true
    }
    /**
     * A null view does nothing. The API country code is lowercased with the default locale and
     * matched against eg, gh, ke and ma; any other code, such as "NG" or "ZA", gets the ng title.
     */
    @JvmStatic
    fun setWalletBalanceTitle(walletBalanceTitleTv: TextView?) {
        if (walletBalanceTitleTv != null) {
            val countryCode = SettingsController.getInstance().apiCountry
                .code.lowercase(Locale.getDefault())
            val walletBalanceTitleText = when (countryCode) {
                "eg" -> Dictionary.translate(R.string.wallet_balance_Title_eg)
                "gh" -> Dictionary.translate(R.string.wallet_balance_Title_gh)
                "ke" -> {
                    Dictionary.translate(R.string.wallet_balance_Title_ke)
                }

                "ma" -> Dictionary.translate(R.string.wallet_balance_Title_ma)
                else -> Dictionary.translate(R.string.wallet_balance_Title_ng)
            }
            walletBalanceTitleTv.text = walletBalanceTitleText
        }
    }
    /**
     * Same contract as addOrderSuccess for the info screen: it delegates to addOrderInfoRows and
     * always returns true.
     */
    @JvmStatic
    fun addOrderInfo(
        activity: Activity?,
        editButton: AppCompatTextView?,
        rootLayout: LinearLayout,
        summary: OrderSummary,
        cashbackSuccessFlag: Boolean
    ): Boolean {
        addOrderInfoRows(activity, editButton, rootLayout, summary, cashbackSuccessFlag)
        return true
    }
    /**
     * Rebuilds the info sections: every non-empty section gets a title, its rows and a trailing
     * shadow. The first entry may also receive the edit button, and the third entry of a three- or
     * four-entry list the cashback note. Unlike the success builder, no shadow precedes the first
     * section.
     */
    private fun addOrderInfoRows(
        activity: Activity?,
        editButton: AppCompatTextView?,
        rootLayout: LinearLayout,
        summary: OrderSummary,
        cashbackSuccessFlag: Boolean
    ) {
        FontUtils.clearLayout(rootLayout)
        val orderInfoList = summary.orderInfo
        val context: Context = GaltetiaOneApp.appContext
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (!orderInfoList.isEmpty()) {
            var numberOfOrderDetails = orderInfoList.size
            for (listOrderDetails in orderInfoList) {
                // As in the success builder, skipped entries still decrement, so at entry i the
                // counter is the size minus i; a skipped entry 0 therefore also drops the edit
                // button.
                if (listOrderDetails == null || listOrderDetails.second == null || listOrderDetails.second!!.isEmpty()) {
                    numberOfOrderDetails--
                    continue
                }
                // The title is added straight to rootLayout before the section's block, so it sits
                // outside the block's padding.
                addSectionTitle(context, listOrderDetails.first, rootLayout)
                val detailsLayout = LinearLayout(context)
                detailsLayout.orientation = LinearLayout.VERTICAL
                detailsLayout
                    .setBackgroundResource(R.color.white)
                val detailsLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Top and bottom padding of ViewUtils.dpToPx(8f), rounded to whole pixels; start
                // and end stay 0.
                detailsLayout.setPaddingRelative(
                    0,
                    Math.round(ViewUtils.dpToPx(8f)),
                    0,
                    Math.round(ViewUtils.dpToPx(8f))
                )
                detailsLayout.layoutParams = detailsLayoutParams
                // Never reassigned; the click lambda below reads its current value only when
                // tapped.
                var copyAditionalDetailLabel: String? = ""
                var header: String? = ""
                for (orderDetail in listOrderDetails.second!!) {
                    val view = inflater.inflate(R.layout.layout_order_summary_details, null)
                    val detailView = view.findViewById<TextView>(R.id.order_summary_detail_label)
                    val amount =
                        view.findViewById<AppCompatTextView>(R.id.order_summary_detail_value)
                    // header is refreshed from summary.headers on each row and otherwise keeps its
                    // previous value, so it is the same for every row.
                    if (summary.headers != null && summary.headers.orderAditionalDetailHeader != null) {
                        header = summary.headers.orderAditionalDetailHeader?.label
                    }
                    // Rows whose section title differs from the header label are cut to one line
                    // and, on tap, pass the detail's label to ViewUtils.copyToClipboard with a
                    // translated confirmation. Rows under that header keep the layout's line limit
                    // and get no click action, while a null title or header only limits the value
                    // to one line.
                    if (listOrderDetails.first != null && header != null) {
                        if (header != listOrderDetails.first) {
                            amount.maxLines = 1
                            amount.setOnClickListener { view ->
                                ViewUtils.copyToClipboard(
                                    activity,
                                    orderDetail!!.label,
                                    copyAditionalDetailLabel,
                                    Dictionary.translate(R.string.order_reference_copied)
                                )
                            }
                        }
                    } else {
                        amount.maxLines = 1
                    }
                    amount.movementMethod = LinkMovementMethod.getInstance()
                    amount.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    // A null detail entry throws here, since orderDetail is dereferenced with !!.
                    detailView.text = orderDetail!!.label
                    if (orderDetail.value != null) {
                        amount.text = Html.fromHtml(orderDetail.value)
                    }
                    amount.linksClickable = true
                    amount.setLinkTextColor(getColor(context, R.color.black100))
                    // Overrides the LinkMovementMethod above, so links in info values open through
                    // OrderInfoLinkHandler.
                    amount.movementMethod = OrderInfoLinkHandler(activity)
                    if ("primary" == orderDetail.style) {
                        amount.setTextColor(
                            getColor(
                                context,
                                R.color.primary_color
                            )
                        )
                        amount.setLinkTextColor(
                            getColor(
                                context,
                                R.color.primary_color
                            )
                        )
                        // Primary values additionally get 1.37 dp of extra line spacing, converted
                        // to pixels with the display metrics, on top of the primary color and 19sp
                        // size.
                        amount.setLineSpacing(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                1.37f,
                                context.resources.displayMetrics
                            ), 1.0f
                        )
                        amount.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            19.0f
                        )
                    }
                    detailsLayout.addView(view)
                }
                // Only the list's first entry, and only when it is non-empty, gets the edit
                // button, and only if the caller passed a visible one; a hidden or null button
                // leaves the section unchanged.
                if (numberOfOrderDetails == orderInfoList.size && editButton != null && editButton.visibility == View.VISIBLE) {
                    val defaultMarginLeftRight =
                        context.resources.getDimensionPixelSize(
                            R.dimen.activity_horizontal_margin
                        )
                    // A separator above the button, inset by the horizontal activity margin on the
                    // left, top and right, with no bottom margin; its height is
                    // ViewUtils.dpToPx(1f) truncated to an Int.
                    val separator = View(context)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewUtils.dpToPx(1f).toInt()
                    )
                    params.setMargins(
                        defaultMarginLeftRight,
                        defaultMarginLeftRight,
                        defaultMarginLeftRight,
                        0
                    )
                    separator.layoutParams = params
                    separator.setBackgroundResource(R.color.backgrounds)
                    detailsLayout.addView(separator)
                    editButton.gravity = Gravity.CENTER
                    val padding = ViewUtils.dpToPx(6f)
                    // Sets the top padding and resets start, end and bottom padding to 0.
                    editButton.setPaddingRelative(0, padding.toInt(), 0, 0)
                    editButton.setTextColor(getColor(context, R.color.primary_color))
                    editButton.typeface = loadFont(context, R.font.roboto_medium)
                    // Letter spacing applies on API 22 and above, since the check is strictly
                    // greater than LOLLIPOP, which is 21.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        editButton.letterSpacing = 0.08f
                    }
                    editButton.setLineSpacing(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            0.04f,
                            context.resources.displayMetrics
                        ), 1.0f
                    )
                    // A size set through this property is in sp, so the label is 14sp.
                    editButton.textSize = 14f
                    editButton.text = Dictionary.translate(R.string.order_summary_change_amount)
                    // Fixed height in pixels from the change_values_order_summary_heigth
                    // dimension.
                    editButton.height = context.resources
                        .getDimensionPixelSize(R.dimen.change_values_order_summary_heigth)
                    detailsLayout.addView(editButton)
                }
                // Cashback info goes under the last of three sections or the third of four
                if (orderInfoList.size == 3 && numberOfOrderDetails == 1 || orderInfoList.size == 4 && numberOfOrderDetails == 2) {
                    // With four entries the counter runs 4, 3, 2, 1, so the note lands on entry 2;
                    // with three it runs 3, 2, 1 and again lands on entry 2; other list sizes get
                    // no note.
                    val cashbackView =
                        inflater.inflate(R.layout.layout_order_cashback_info, null)
                    try {
                        // These branches mirror the success builder: logged in without success
                        // builds the order_summary_cashback_info text, and logged out without
                        // success shows the not-logged-in message.
                        if (!cashbackSuccessFlag && SessionManager.isLoggedIn()) {
                            val cashbackTextView =
                                cashbackView.findViewById<TextView>(R.id.order_cashback_info)
                            var cashbackLabel = ""
                            if (summary.cashbackOrderDetail != null) {
                                val cashbackAmount =
                                    summary.cashbackOrderDetail.amount
                                val cashbackCurrencySymbol =
                                    summary.cashbackOrderDetail.currencySymbol
                                if (cashbackAmount != null && cashbackAmount.length != 0 && cashbackCurrencySymbol != null && !cashbackCurrencySymbol.isEmpty()
                                ) {
                                    // Same trimIndent wrapping as in the success builder.
                                    cashbackLabel = ("""
                                            ${String.format(
                                        Dictionary.translate(R.string.order_summary_cashback_info),
                                        cashbackCurrencySymbol,
                                        cashbackAmount
                                    )}
                                            """ + "" + "\n                                            ").trimIndent()
                                }
                            }
                            if (!cashbackLabel.isEmpty()) {
                                cashbackTextView.text = cashbackLabel
                                detailsLayout.addView(cashbackView)
                            }
                        } else {
                            if (!cashbackSuccessFlag) {
                                if (!SessionManager.isLoggedIn()) {
                                    val cashbackTextView0 =
                                        cashbackView.findViewById<AppCompatTextView>(R.id.order_cashback_info)
                                    cashbackTextView0.text =
                                        Dictionary.translate(R.string.order_summary_cashback_not_loggin)
                                    detailsLayout.addView(cashbackView)
                                }
                            }
                        }
                        // When logged in with a non-empty amount and symbol, this block sets the
                        // text again, using the success template when cashbackSuccessFlag is true;
                        // unlike the success builder, the text is plain, with no font tags or HTML
                        // parsing.
                        if (summary.cashbackOrderDetail != null && SessionManager.isLoggedIn()) {
                            val cashbackAmount =
                                summary.cashbackOrderDetail.amount
                            val cashbackCurrencySymbol =
                                summary.cashbackOrderDetail.currencySymbol
                            if (cashbackAmount != null && cashbackAmount.length != 0 && cashbackCurrencySymbol != null && !cashbackCurrencySymbol.isEmpty()
                            ) {
                                val cashbackAmount1 = cashbackAmount
                                val cashbackCurrencySymbol1: String
                                cashbackCurrencySymbol1 = if (cashbackSuccessFlag) {
                                    String.format(
                                        Dictionary.translate(R.string.order_success_cashback_info),
                                        cashbackCurrencySymbol,
                                        cashbackAmount1
                                    )
                                } else {
                                    String.format(
                                        Dictionary.translate(R.string.order_summary_cashback_info),
                                        cashbackCurrencySymbol,
                                        cashbackAmount1
                                    )
                                }
                                val cashbackTextView0 =
                                    cashbackView.findViewById<AppCompatTextView>(R.id.order_cashback_info)
                                cashbackTextView0.text = cashbackCurrencySymbol1
                                detailsLayout.addView(cashbackView)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    // Exceptions from the note are ignored, and the block is still added.
                    rootLayout.addView(detailsLayout)
                    addBottomShadow(rootLayout, inflater)
                } else {
                    // Every other section also gets a trailing shadow, unlike in the success
                    // builder.
                    rootLayout.addView(detailsLayout)
                    addBottomShadow(rootLayout, inflater)
                }
                // One decrement per processed entry, keeping the count aligned with the entry
                // index.
                numberOfOrderDetails--
            }
        }
    }

    /**
     * Adds an uppercase 12sp heading in roboto_medium straight to rootLayout, sized to its text,
     * with 16 dp start, top and end padding and 8 dp bottom padding; a null title shows empty
     * text.
     */
    private fun addSectionTitle(context: Context, title: String?, rootLayout: LinearLayout) {
        val titleLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val titleTextView = AppCompatTextView(context)

        titleTextView.setBackgroundResource(R.color.backgrounds)
        titleTextView.setPaddingRelative(
            Math.round(ViewUtils.dpToPx(16F)),
            Math.round(ViewUtils.dpToPx(16F)), Math.round(ViewUtils.dpToPx(16F)),
            Math.round(ViewUtils.dpToPx(8F))
        )
        titleTextView.setText(title)
        // Letter spacing of 0.08 em only on API 22 and above.
        if (Build.VERSION.SDK_INT > 21) {
            titleTextView.setLetterSpacing(0.08F)
        }
        titleTextView.setTextColor(
            getColor(
                context,
                R.color.homepage_title_section
            )
        )
        // 4 dp of extra line spacing, converted to pixels from the display metrics, with the
        // multiplier left at 1.
        titleTextView.setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.0f,
                context.resources.displayMetrics
            ), 1.0f
        )
        titleTextView.typeface = loadFont(context, R.font.roboto_medium)
        titleTextView.isAllCaps = true
        titleTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            12f
        )
        titleTextView.layoutParams = titleLayoutParams
        rootLayout.addView(titleTextView)
    }
}
