package com.galtetia.one.cardapplication.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Resource
import com.galtetia.one.cards.api.CardsApiClient
import com.galtetia.one.cards.api.asResource
import com.galtetia.one.cards.models.CardUserStatus
import com.galtetia.one.model.GaltetiaResponse
import javax.inject.Inject

/**
 * The steps of a card application: the personal details form of the onboarding, and the form of
 * the application details the user confirms.
 */
class CardApplicationViewModel @Inject constructor() : ViewModel() {

    /** The answer to the last submitted onboarding step. */
    var responseLiveData: LiveData<Resource<GaltetiaResponse>> = MutableLiveData()
        private set

    /** Sends a step of the onboarding form; the answer is the next step. */
    fun submitFormRequest(payload: String): LiveData<Resource<GaltetiaResponse>> {
        responseLiveData = CardsApiClient.cards.getCardUserOnBoarding(CardsApiClient.body(payload)).asResource()
        return responseLiveData
    }

    fun requestForm(payload: String): LiveData<Resource<GaltetiaResponse>> =
        CardsApiClient.cards.fetchCardApplicationDetailsForm(CardsApiClient.body(payload)).asResource()

    /** Submits the confirmed details; the answer is the user's new status. */
    fun requestUserStatus(payload: String): LiveData<Resource<CardUserStatus>> =
        CardsApiClient.cards.submitCardApplicationDetailsForm(CardsApiClient.body(payload)).asResource()
}
