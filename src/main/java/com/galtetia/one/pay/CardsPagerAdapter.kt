/*
 * Feeds a ViewPager2 with one CardPageFragment per card and lets the cards home drive paging from
 * outside: loadMore and refresh find the live fragment of a page and call its load. Each page
 * fetches transactions in pages of ten through CardTransactionsViewModel. Each request continues
 * from the date and reference of the last transaction shown. Every finished request, and every
 * loadMore that cannot run, ends with CardScrollListener.onScrollEnd, so the home can drop its
 * loading state.
 */
package com.galtetia.one.pay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.CardTransactionsViewModel
import app.core.ResourceStatus
import app.core.TransactionsAdapter
import com.galtetia.one.cards.models.JPUserCard
import com.galtetia.one.cards.utility.CardScrollListener

/**
 * The pages of the cards home, one per card: the card and its latest transactions, with more
 * loaded when the home is scrolled to the end.
 */
class CardsPagerAdapter(
    private val cards: List<JPUserCard>,
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val scrollListener: CardScrollListener
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = cards.size

    override fun createFragment(position: Int): Fragment = CardPageFragment.of(cards[position], scrollListener)

    /** Loads the next transactions of the card on that page. */
    fun loadMore(page: Int, view: View?) {
        // When the page's fragment does not exist yet, nothing loads, but onScrollEnd still fires
        // so the home does not wait for a result that will never come.
        pageAt(page)?.load(false) ?: scrollListener.onScrollEnd()
    }

    /** Loads the card's transactions again from the newest. */
    fun refresh(page: Int, force: Boolean) {
        // A page not created yet is skipped; it loads from the start by itself in onViewCreated.
        pageAt(page)?.load(force)
    }

    /**
     * FragmentStateAdapter adds each page under the tag "f" plus its item id. With the default
     * getItemId the id is the position, so page 2 is found as "f2".
     */
    private fun pageAt(page: Int): CardPageFragment? =
        fragmentManager.findFragmentByTag("f" + getItemId(page)) as? CardPageFragment

    class CardPageFragment : Fragment() {

        private val transactions = TransactionsAdapter()
        /**
         * Set by the last successful load: true once a page came back with fewer than PAGE_SIZE
         * items.
         */
        private var endReached = false
        private var scrollListener: CardScrollListener? = null

        private val viewModel by lazy { ViewModelProvider(this)[CardTransactionsViewModel::class.java] }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // A page restored from saved state was not built by of(): the cards home holding it listens.
            if (scrollListener == null) scrollListener = parentFragment as? CardScrollListener
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = requireContext()
            val padding = (16 * resources.displayMetrics.density).toInt()
            val card = arguments?.getParcelable<JPUserCard>(ARG_CARD)
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply {
                    setPadding(padding, padding, padding, padding / 2)
                    textSize = 18f
                    text = "${card?.displayType.orEmpty()}  •••• ${card?.lastDigits.orEmpty()}"
                })
                addView(RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(context)
                    isNestedScrollingEnabled = false
                    adapter = transactions
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            load(true)
        }

        /** Loads a page of transactions: the newest when starting over, else those after the last. */
        fun load(fromStart: Boolean) {
            // Past the end, a load-more call does nothing but still reports onScrollEnd; a
            // start-over load always runs and resets this flag on success.
            if (!fromStart && endReached) {
                scrollListener?.onScrollEnd()
                return
            }
            // The last shown transaction is the cursor; starting over sends empty strings for
            // lastDate and lastTransactionReference.
            val last = if (fromStart) null else transactions.items?.lastOrNull()
            val body = "{\"numberOfRecord\": $PAGE_SIZE, \"lastDate\": \"${last?.acquireDate.orEmpty()}\"," +
                " \"lastTransactionReference\": \"${last?.transactionRefNumber.orEmpty()}\"}"
            // Each call observes a new LiveData, tied to the view's lifecycle.
            viewModel.getTransactions(body).observe(viewLifecycleOwner) { resource ->
                if (resource.status == ResourceStatus.LOADING) return@observe
                val page = resource.data.orEmpty()
                if (resource.status == ResourceStatus.SUCCESS) {
                    // For example, 7 transactions against a page size of 10 mark the end; exactly
                    // 10 leave more to ask for.
                    endReached = page.size < PAGE_SIZE
                    val shown = transactions.items
                    // With nothing shown yet, even a load-more result is set as a fresh list
                    // rather than appended.
                    if (fromStart || shown.isNullOrEmpty()) {
                        transactions.setTransactions(page)
                    } else if (page.isNotEmpty()) {
                        // An empty follow-up page adds nothing.
                        transactions.appendTransactions(endReached, page, shown.size - 1, shown.last())
                    }
                }
                // Reached on success and on any other non-loading status, so a failed request also
                // ends the home's wait.
                scrollListener?.onScrollEnd()
            }
        }

        companion object {
            private const val ARG_CARD = "card"
            private const val PAGE_SIZE = 10

            fun of(card: JPUserCard, listener: CardScrollListener): CardPageFragment = CardPageFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_CARD, card) }
                scrollListener = listener
            }
        }
    }
}
