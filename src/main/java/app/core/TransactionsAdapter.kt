/*
 * Keeps the transactions in items and a loadingRow flag, so the row count is the number of
 * transactions plus one while the flag is on. getItemViewType takes each transaction's own type
 * and uses the loading type for the extra last row; onCreateViewHolder builds a spinner or a text
 * row for that type. setTransactions replaces the list, appendTransactions inserts a page, and
 * showLoadingItem and clear switch the flag. Every change calls notifyDataSetChanged, so all rows
 * are bound again.
 */
package app.core

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtetia.one.cards.models.CardListItem
import com.galtetia.one.cards.models.CardTransactionElement

/**
 * The rows of a card's transactions: one per transaction (what, when, how much), and a loading
 * row at the end while more pages are to come.
 */
class TransactionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The transactions shown, in the order the pages came. */
    var items: MutableList<CardTransactionElement>? = null
        /**
         * The list changes only through the methods of this adapter.
         */
        private set

    private var loadingRow = false

    fun setTransactions(transactions: List<CardTransactionElement>) {
        items = transactions.toMutableList()
        loadingRow = false
        notifyDataSetChanged()
    }

    /** Adds the next page after the last transaction; the loading row stays while pages remain. */
    fun appendTransactions(endReached: Boolean, transactions: List<CardTransactionElement>, lastPosition: Int,
                           lastItem: CardTransactionElement) {
        // The first appended page starts a new list when none was set.
        val list = items ?: mutableListOf<CardTransactionElement>().also { items = it }
        // If lastItem is at index 4 the page goes in at 5; if lastItem is not in the list,
        // lastPosition 8 gives 9.
        val insertAt = list.indexOf(lastItem).takeIf { it >= 0 }?.plus(1) ?: (lastPosition + 1)
        // Capping at the list size turns a position past the end into an append instead of an
        // IndexOutOfBoundsException.
        list.addAll(insertAt.coerceAtMost(list.size), transactions)
        // The loading row stays exactly while endReached is false.
        loadingRow = !endReached
        notifyDataSetChanged()
    }

    fun showLoadingItem() {
        loadingRow = true
        notifyDataSetChanged()
    }

    /** Takes the loading row away. */
    fun clear() {
        // Notifies only when the row was actually shown.
        if (loadingRow) {
            loadingRow = false
            notifyDataSetChanged()
        }
    }

    /**
     * For example, 10 transactions plus the loading row give 11 rows.
     */
    override fun getItemCount(): Int = (items?.size ?: 0) + if (loadingRow) 1 else 0

    /**
     * Any position past the transactions is the loading row; with items null, that row is the only
     * one.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < (items?.size ?: 0)) items!![position].getType() else CardListItem.loadingItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // 16dp in pixels, for example 32 at density 2.0.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        if (viewType == CardListItem.loadingItemType()) {
            val frame = LinearLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ProgressBar(context))
            }
            return object : RecyclerView.ViewHolder(frame) {}
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        texts.addView(TextView(context))
        texts.addView(TextView(context))
        // Zero width with weight 1 lets the title and date column take the space the amount
        // leaves.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(context).apply { gravity = Gravity.END })
        // The holder keeps the three text views, so binding does not look them up again.
        return TransactionHolder(row, texts.getChildAt(0) as TextView, texts.getChildAt(1) as TextView, row.getChildAt(1) as TextView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row has nothing to bind.
        if (holder !is TransactionHolder) return
        val transaction = items!![position]
        // The description is used when there is no merchant name, and empty text when both are
        // missing.
        holder.title.text = transaction.merchantName ?: transaction.description.orEmpty()
        holder.date.text = transaction.acquireDate
        holder.amount.text = "${transaction.currency} ${transaction.amount}"
    }

    /**
     * The title, date and amount views match the order the row was built in.
     */
    private class TransactionHolder(row: LinearLayout, val title: TextView, val date: TextView, val amount: TextView) :
        RecyclerView.ViewHolder(row)
}
