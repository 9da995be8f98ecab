/*
 * Fetches one card's balance by id and returns it as LiveData of a Resource, adapting the cards
 * API call through asResource.
 */
package com.galtetia.one.pay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.core.Resource
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardBalance
import javax.inject.Inject

/** The outstanding balance of a card. */
class BalanceViewModel @Inject constructor() : ViewModel() {

    /**
     * Each call makes a new request and LiveData; the view model keeps nothing between calls.
     */
    fun getBalance(cardId: String): LiveData<Resource<CardBalance>> =
        CardsApiClient.cards.getCardBalance(cardId).asResource()
}
