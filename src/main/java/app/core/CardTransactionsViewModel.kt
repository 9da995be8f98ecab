package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardTransactionElement
import javax.inject.Inject

/** A page of the card's transactions, older than the last one shown. */
class CardTransactionsViewModel @Inject constructor() : ViewModel() {

    fun getTransactions(payload: String): LiveData<Resource<List<CardTransactionElement>>> =
        CardsApiClient.cards.getNewCardTransactions(CardsApiClient.body(payload)).asResource()
}
