package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardTopUpTransaction
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/**
 * A top-up's form steps, then the payment it creates: the first top-up of a card application, or
 * the top-up of a card when its id is given.
 */
class CardTopUpViewModel @Inject constructor() : ViewModel() {

    fun loadFormStep(payload: String, cardId: String = ""): LiveData<Resource<GaltetiaResponse>> =
        (if (cardId.isEmpty()) CardsApiClient.cards.fetchFirstTopUpForm(CardsApiClient.body(payload))
        else CardsApiClient.cards.fetchNormalTopUpForm(CardsApiClient.body(payload))).asResource()

    fun createTopUpTransaction(payload: String, cardId: String = ""): LiveData<Resource<CardTopUpTransaction>> =
        (if (cardId.isEmpty()) CardsApiClient.cards.submitFirstTopUpForm(CardsApiClient.body(payload))
        else CardsApiClient.cards.submitNormalTopUpForm(CardsApiClient.body(payload))).asResource()
}
