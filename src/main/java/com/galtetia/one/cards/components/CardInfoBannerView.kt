/*
 * A banner that inflates card_info_banner into itself and shows a styled text and an action
 * button. It shows and hides itself by animating its own height. The text and label setters write
 * straight into the child views, which are found through a lazily built id cache. Showing measures
 * the full height, starts from zero, and fades in a nested container at the end. Hiding shrinks
 * from the current height and then sets the view to GONE.
 */
package com.galtetia.one.cards.components

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.galtetia.one.android.R.styleable as Styleables
import app.core.ViewIds
import com.galtetia.one.android.R

/** A banner with an info text and an action button that can be expanded and collapsed. */
class CardInfoBannerView : CoordinatorLayout {

    /**
     * Created on first lookup. A null result is stored, but the next lookup tries findViewById
     * again because only non-null hits short-circuit.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Passing the SPANNABLE buffer type keeps the spans of the text set here.
     */
    private var bannerContentText: Spannable? = null
        set(bannerInfoText) {
            field = bannerInfoText
            (findCachedView(ViewIds.bannerInfoText) as AppCompatTextView).setText(
                bannerInfoText,
                TextView.BufferType.SPANNABLE
            )
        }

    /**
     * The initializer bypasses the setter, so the button shows the layout's own text until a label
     * is assigned.
     */
    private var bannerButtonText: String = "Right Button"
        set(bannerButtonTextLabel) {
            field = bannerButtonTextLabel
            (findCachedView(ViewIds.bannerInfoButton) as MaterialButton).text = bannerButtonTextLabel
        }

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(attrs, defStyle)
    }

    /**
     * Inflation must come first so that findCachedView can resolve the children. The styled
     * attributes are obtained and recycled without any value being read.
     */
    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.card_info_banner, this)
        val a =
            context.obtainStyledAttributes(attrs, Styleables.Banner, defStyle, 0)
        a.recycle()
    }

    /**
     * Returns null for an unknown id, but every caller casts with a non-null `as`, so a missing id
     * throws.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    private fun collapseView(v: View) {
        val measuredHeight = v.measuredHeight
        val a: Animation = CollapseAnimation(v, measuredHeight)
        // The duration is the height in dp as milliseconds, e.g. 300 px at density 2.0 gives 150
        // ms.
        a.duration = (measuredHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(a)
    }

    fun hideBanner() {
        collapseView(this)
    }

    fun showBanner() {
        expandView(this)
    }

    fun setBannerInfoAndButtonLabels(title: SpannableString, button: String, buttonEnable: Boolean) {
        bannerContentText = title
        bannerButtonText = button
        (findCachedView(ViewIds.bannerInfoButton) as MaterialButton).isEnabled = buttonEnable
    }

    fun setButtonAction(action: () -> Unit) {
        (findCachedView(ViewIds.bannerInfoButton) as MaterialButton).setOnClickListener(ButtonClickListener(action))
    }

    /**
     * Same as the SpannableString overload, but the plain text is wrapped so it carries no spans.
     */
    fun setBannerInfoAndButtonLabels(title: String, button: String, buttonEnable: Boolean) {
        bannerContentText = SpannableString(title)
        bannerButtonText = button
        (findCachedView(ViewIds.bannerInfoButton) as MaterialButton).isEnabled = buttonEnable
    }

    private fun expandView(v: View) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The full height is read before the height is forced to 0, and it becomes the animation
        // target.
        val measuredHeight = v.measuredHeight
        v.layoutParams.height = 0
        // The view stays invisible while it grows and only turns VISIBLE on the last frame.
        v.visibility = View.INVISIBLE
        val a: Animation = ExpandAnimation(v, measuredHeight)
        a.duration = 450
        v.startAnimation(a)
    }

    class CollapseAnimation(private val v: View, private val measuredHeight: Int) :
        Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        /**
         * The height shrinks linearly, e.g. 200 px at time 0.25 gives 150 px. The last frame sets
         * GONE instead of height 0.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                v.visibility = View.GONE
            } else {
                v.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }
    }

    class ExpandAnimation(private val v: View, private val measuredHeight: Int) :
        Animation() {
        override fun willChangeBounds(): Boolean {
            return true
        }

        /**
         * The height grows linearly. The final frame sets the full height and fades
         * balance_card_info_container in over 500 ms, so the layout must contain that id.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f
            ) {
                v.layoutParams.height = measuredHeight
                val hiddenArea = v.findViewById<LinearLayoutCompat>(ViewIds.balance_card_info_container)
                hiddenArea.alpha = 0f
                hiddenArea.visibility = View.VISIBLE
                hiddenArea.animate().alpha(1.0f).setDuration(500).setListener(null)
                v.visibility = View.VISIBLE
            } else {
                v.layoutParams.height = (measuredHeight * interpolatedTime).toInt()
            }
            v.requestLayout()
        }
    }

    /**
     * Adapts a Kotlin lambda to OnClickListener and ignores the clicked view.
     */
    private class ButtonClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }
    }
}
