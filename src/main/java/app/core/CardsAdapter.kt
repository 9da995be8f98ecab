/*
 * Shows each card as one full-size page built in code from three text rows: the card type, the
 * number, and a state line. setCards replaces the list, and updateCardState changes one card's
 * blocked flag and redraws only its page. At most one card's details are held at a time, and
 * onBindViewHolder shows them only on the page whose card id matches. The state line shows expiry
 * and CVV while details are shown, the LOCKED mark for a blocked card, and is empty otherwise.
 */
package app.core

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galtetia.one.android.R
import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.cards.models.JPUserCardInfo

/**
 * The user's cards as pages of the card management pager: the card's type and last digits, a
 * "locked" line when it is blocked, and its full number, expiry and CVV while details are shown.
 */
class CardsAdapter(private val onCardClick: (JPCard) -> Unit) : RecyclerView.Adapter<CardsAdapter.CardHolder>() {

    private var cards: List<JPCard> = emptyList()
    /**
     * Only one card's details are kept, so showing details for another card replaces them.
     */
    private var details: JPUserCardInfo? = null

    fun setCards(list: List<JPCard>) {
        cards = list
        notifyDataSetChanged()
    }

    fun updateCardState(card: JPCard, locked: Boolean) {
        // The card is found by cardId, so a different instance of the same card still matches; an
        // unknown card gives -1 and nothing changes.
        val position = cards.indexOfFirst { it.cardId == card.cardId }
        if (position >= 0) {
            // Sets blocked on the held list element itself and redraws only that page.
            cards[position].blocked = locked
            notifyItemChanged(position)
        }
    }

    /** Shows the details on the page of the card they belong to. */
    fun showCardDetails(info: JPUserCardInfo, showSwitch: Boolean) {
        details = info
        // Every page is rebound because the page the details belong to is found only during
        // binding.
        notifyDataSetChanged()
    }

    fun clearCardDetails() {
        // The check skips a full rebind when no details are shown.
        if (details != null) {
            details = null
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val context = parent.context
        // Converts 20 dp to pixels, for example 40 px at density 2.0.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // CardHolder reads these three views by child index: 0 is the type, 1 the number, 2 the
        // state.
        repeat(3) {
            page.addView(TextView(context).apply { setTextColor(ContextCompat.getColor(context, android.R.color.white)) })
        }
        return CardHolder(page)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        // Details apply only when the numeric id, as text, equals the card's id; for example 42
        // matches "42".
        val shown = details?.takeIf { it.cardId.toString() == card.cardId }
        holder.type.text = card.displayType ?: card.type
        // Without details, the number is masked as "•••• " followed by the last digits.
        holder.number.text = shown?.cardNumber ?: "•••• ${card.lastDigits}"
        // Details take precedence, so a blocked card whose details are shown shows its expiry and
        // CVV, not the LOCKED mark.
        holder.state.text = when {
            shown != null -> "${shown.cardExpireDate.orEmpty()}   ${shown.cardCvv.orEmpty()}"
            card.blocked -> LOCKED
            else -> ""
        }
        // The listener is set again on each bind so that a recycled page reports the card it now
        // shows.
        holder.itemView.setOnClickListener { onCardClick(card) }
    }

    class CardHolder(page: LinearLayout) : RecyclerView.ViewHolder(page) {
        val type = page.getChildAt(0) as TextView
        val number = page.getChildAt(1) as TextView
        val state = page.getChildAt(2) as TextView
    }

    private companion object {
        const val LOCKED = "\uD83D\uDD12"
    }
}
