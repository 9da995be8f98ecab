package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.cards.models.KycCountries
import com.google.gson.JsonElement
import javax.inject.Inject

/**
 * Where the user stands with cards (their status and the form request it comes with), and the
 * identity check (KYC): the countries it covers, the token of the provider's document check, and
 * the outcome the app reports.
 */
class CardStatusViewModel2 @Inject constructor() : ViewModel() {

    fun getUserStatus(): LiveData<Resource<CardUserStatus>> = CardsApiClient.cards.getCardUserStatus().asResource()

    fun kycCountries(): LiveData<Resource<KycCountries>> = CardsApiClient.cards.fetchAvailableCountries().asResource()

    /** The token the document check SDK starts with, for the chosen country and document. */
    fun requestKycToken(payload: String): LiveData<Resource<JsonElement>> =
        CardsApiClient.kyc.fetchKycOcrInformation(CardsApiClient.body(payload)).asResource()

    /** Confirms the documents sent to the identity check, which then awaits its review. */
    fun startApplication(payload: String): LiveData<Resource<JsonElement>> =
        CardsApiClient.kyc.confirmKycSendOcrInformation(CardsApiClient.body(payload)).asResource()

    /** Reports the outcome of the identity check: {"status": "approved" | "rejected" | "restart"}. */
    fun postStatus(payload: String): LiveData<Resource<JsonElement>> =
        CardsApiClient.cards.sendKycInformation(CardsApiClient.body(payload)).asResource()
}
