/*
 * Lists pages of title and text pairs in a RecyclerView. Each page is built in code, without a
 * layout file: a vertical, centred LinearLayout that fills the list, with a 20sp title over a 14sp
 * text. Every page passes its touches to the listener given to the adapter.
 */
package app.core

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The pages of the cards introduction: a title over a text on each. A touch on a page goes to
 * the listener first (the screen stops its auto-scroll on it).
 */
class OnboardingAdapter(private val touchListener: View.OnTouchListener) :
    RecyclerView.Adapter<OnboardingAdapter.PageHolder>() {

    var pages: List<Pair<CharSequence?, CharSequence?>> = emptyList()
        set(value) {
            field = value
            // Any new list redraws all pages, even one with the same content, because no diff is
            // computed.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val context = parent.context
        // Converts 24 dp of padding to pixels: at density 2.0 this is 48 px, and at 1.5 it is 36.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(TextView(context).apply { textSize = 20f; gravity = Gravity.CENTER })
            addView(TextView(context).apply { textSize = 14f; gravity = Gravity.CENTER })
        }
        // The listener is set once per created view rather than per bind, and the same listener
        // serves every page.
        page.setOnTouchListener(touchListener)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Either part may be null, which leaves that TextView empty.
        holder.title.text = pages[position].first
        holder.content.text = pages[position].second
    }

    class PageHolder(page: LinearLayout) : RecyclerView.ViewHolder(page) {
        /**
         * The children are found by index in the order onCreateViewHolder adds them, title first
         * and text second. Changing that order breaks these casts.
         */
        val title = page.getChildAt(0) as TextView
        val content = page.getChildAt(1) as TextView
    }
}
