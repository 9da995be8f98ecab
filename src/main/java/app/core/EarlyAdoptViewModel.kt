package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/** Puts a user the cards backend does not know yet on the early adopters list. */
class EarlyAdoptViewModel @Inject constructor() : ViewModel() {

    fun submit(): LiveData<Resource<GaltetiaResponse>> =
        CardsApiClient.cards.userEarlyAdopter(CardsApiClient.body("{}")).asResource()
}
