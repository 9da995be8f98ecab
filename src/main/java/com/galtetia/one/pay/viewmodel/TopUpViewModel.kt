package com.galtetia.one.pay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.core.Resource
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardUserStatus
import javax.inject.Inject

/** Starts the identity check again once the one on file expired. */
class TopUpViewModel @Inject constructor() : ViewModel() {

    fun restartKyc(): LiveData<Resource<CardUserStatus>> =
        CardsApiClient.cards.restartKyc(CardsApiClient.body("{\"status\": \"restart\"}")).asResource()
}
