package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/** The steps of the cards onboarding form (the user's personal details). */
class FormViewModel @Inject constructor() : ViewModel() {

    private var response: LiveData<Resource<GaltetiaResponse>> = MutableLiveData()

    fun submitForm(payload: String): LiveData<Resource<GaltetiaResponse>> {
        response = CardsApiClient.cards.getCardUserOnBoarding(CardsApiClient.body(payload)).asResource()
        return response
    }

    /** The answer to the last submitted step. */
    fun formResponse(): LiveData<Resource<GaltetiaResponse>> = response
}
