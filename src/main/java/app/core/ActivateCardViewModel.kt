package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/** The steps of a card's activation form. */
class ActivateCardViewModel @Inject constructor() : ViewModel() {

    /** Sends {"card_id", "form"}; the answer is the next step of the form. */
    fun submitActivation(payload: String): LiveData<Resource<GaltetiaResponse>> =
        CardsApiClient.cards.getCardActivationForm(CardsApiClient.body(payload)).asResource()
}
