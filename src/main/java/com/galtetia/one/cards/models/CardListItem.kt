package com.galtetia.one.cards.models

/** A row of the card transactions list: a transaction, or the loading row at its end. */
abstract class CardListItem {

    abstract fun getType(): Int

    companion object {
        private const val TRANSACTION = 0
        private const val LOADING = 1

        fun transactionItemType(): Int = TRANSACTION

        fun loadingItemType(): Int = LOADING
    }
}
