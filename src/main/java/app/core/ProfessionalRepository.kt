package app.core

import com.seldano.chat.domain.entities.Doctor

interface ProfessionalRepository {
    /**
     * Fetches one Doctor by country id and title, wrapped in an AsyncResult.
     */
    fun getProfessional(countryId: String, title: String): AsyncResult<Doctor>
}
