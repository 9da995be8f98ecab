package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardTopUpTransaction
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/** The first top-up of a card application: its form steps, then the payment it creates. */
class CardTopUpViewModel @Inject constructor() : ViewModel() {

    fun loadFormStep(payload: String): LiveData<Resource<GaltetiaResponse>> =
        CardsApiClient.cards.fetchFirstTopUpForm(CardsApiClient.body(payload)).asResource()

    fun createTopUpTransaction(payload: String): LiveData<Resource<CardTopUpTransaction>> =
        CardsApiClient.cards.submitFirstTopUpForm(CardsApiClient.body(payload)).asResource()
}
