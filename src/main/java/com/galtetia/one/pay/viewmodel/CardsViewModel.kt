/*
 * Fetches the user's cards and turns each API entry into a JPUserCard for the cards home, returned
 * as LiveData of a Resource.
 */
package com.galtetia.one.pay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.core.Resource
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.JPUserCard
import javax.inject.Inject

/** The user's cards, for the cards home. */
class CardsViewModel @Inject constructor() : ViewModel() {

    /**
     * A null cards list becomes an empty list and a null display type an empty string; every other
     * field is copied as given.
     */
    fun getCards(): LiveData<Resource<List<JPUserCard>>> =
        CardsApiClient.cards.getCardsInformation().asResource { response ->
            response.cards.orEmpty().map {
                JPUserCard(
                    it.cardId, it.isPrimary, it.type, it.bank, it.active, it.status, it.blocked,
                    it.lastDigits, it.displayType.orEmpty(), it.createdAt
                )
            }
        }
}
