/*
 * Makes three cards API calls, each wrapping a JSON payload string with CardsApiClient.body and
 * returning the call as LiveData of Resource through asResource. The view model keeps no state of
 * its own.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.model.GaltetiaResponse
import com.google.gson.JsonElement
import javax.inject.Inject

/** The delivery address of a card application: its form, a new address, and its confirmation. */
class AddressFormViewModel @Inject constructor() : ViewModel() {

    /**
     * The form comes back as a raw JsonElement, not a model, so the screen reads its fields
     * itself.
     */
    fun getAddressForm(payload: String): LiveData<Resource<JsonElement>> =
        CardsApiClient.cards.fetchAddressInfo(CardsApiClient.body(payload)).asResource()

    fun sendForm(payload: String): LiveData<Resource<GaltetiaResponse>> =
        CardsApiClient.cards.updateAddressInfo(CardsApiClient.body(payload)).asResource()

    /**
     * The answer to a confirmation is the user's card status.
     */
    fun confirmAddress(payload: String): LiveData<Resource<CardUserStatus>> =
        CardsApiClient.cards.confirmAddressInfo(CardsApiClient.body(payload)).asResource()
}
