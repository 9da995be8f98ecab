/*
 * Shows a list of label/value pairs, one row each. setItems swaps the whole list and redraws every
 * row. Each row is built in code as a vertical layout of a small label text over a larger value
 * text, and the holder finds the two texts by child position.
 */
package app.core

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The lines of a delivery address under review: each field's label over its value. */
class AddressAdapter : RecyclerView.Adapter<AddressAdapter.LineHolder>() {

    /**
     * Each pair is label first, value second; either may be null.
     */
    private var items: List<Pair<String?, String?>> = emptyList()

    fun setItems(lines: List<Pair<String?, String?>>) {
        items = lines
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder {
        val context = parent.context
        // 8 dp turned into pixels. At density 2.0 this is 16 px, so rows get 32 px at the sides
        // and 16 px at top and bottom.
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val line = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding * 2, padding, padding * 2, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(context).apply { textSize = 12f })
            addView(TextView(context).apply { textSize = 16f })
        }
        return LineHolder(line)
    }

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        holder.label.text = items[position].first
        holder.value.text = items[position].second
    }

    class LineHolder(line: LinearLayout) : RecyclerView.ViewHolder(line) {
        /**
         * Relies on the child order set in onCreateViewHolder: index 0 is the label and index 1
         * the value. Swapping the addView calls would swap the texts.
         */
        val label = line.getChildAt(0) as TextView
        val value = line.getChildAt(1) as TextView
    }
}
