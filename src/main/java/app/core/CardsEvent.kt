package app.core

import com.galtetia.one.cards.models.JPCard
import com.galtetia.one.cards.models.JPUserCardInfo

/** One-off things the card management screen must do. */
sealed class CardsEvent {
    /** The session must be renewed before the action (show_details, lock_unlock, update_cards) is retried. */
    class Authorize(val actionName: String, val title: String?, val data: Int) : CardsEvent()

    class CardStatusChanged(val card: JPCard, val locked: Boolean) : CardsEvent()

    /** The card's number and details, shown on the card; null when they could not be loaded. */
    class CardDetailsLoaded(val info: JPUserCardInfo?, val showSwitch: Boolean) : CardsEvent()

    object ResetDetails : CardsEvent()

    class ShowMessage(val message: String) : CardsEvent()

    class NavigateChangePin(val card: JPCard) : CardsEvent()

    class NavigateActivateInstructions(val card: JPCard) : CardsEvent()

    class NavigateActivateCard(val card: JPCard) : CardsEvent()

    object Close : CardsEvent()
}
