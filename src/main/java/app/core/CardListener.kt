package app.core

/**
 * What a home section hears from its cards: a tap on the card at a position of the section, and
 * the card coming into view there.
 */
interface CardListener {
    fun cardClicked(card: HomeCard, itemPosition: Int) {}

    fun cardImpressed(card: HomeCard, itemPosition: Int) {}
}
