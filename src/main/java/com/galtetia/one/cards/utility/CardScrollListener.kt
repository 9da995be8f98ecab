package com.galtetia.one.cards.utility

/** Told when a page of the cards home finished loading more of its list. */
interface CardScrollListener {
    fun onScrollEnd()
}
