package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardProducts
import com.galtetia.one.cards.models.JPCardApplication
import com.galtetia.one.cards.models.JPCardApplications
import javax.inject.Inject

/** Applying for a card: the products on offer, choosing one, and cancelling the application. */
class ApplyViewModel @Inject constructor() : ViewModel() {

    /** The products of a type ("upgrade" ...); all products for an empty type. */
    fun fetchProducts(type: String?): LiveData<Resource<CardProducts>> =
        CardsApiClient.cards.getCardProducts(type?.takeIf { it.isNotEmpty() }).asResource()

    /** Sends {"product_id"}: starts the application for that product. */
    fun submit(payload: String): LiveData<Resource<JPCardApplication>> =
        CardsApiClient.cards.setCardProduct(CardsApiClient.body(payload)).asResource()

    /** The user's card applications, each with its steps. */
    fun fetchApplications(): LiveData<Resource<JPCardApplications>> = CardsApiClient.cards.getCardApplications().asResource()

    fun submitCancellation(json: String): LiveData<Resource<JPCardApplication>> =
        CardsApiClient.cards.cancelApplication(CardsApiClient.body(json)).asResource()
}
