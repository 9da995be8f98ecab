/*
 * Contract for fetching a single Doctor by country id and title as an RxJava Single.
 */
package app.core

import com.seldano.chat.domain.entities.Doctor
import io.reactivex.Single as AsyncResult

interface ProfessionalRepository {
    fun getProfessional(countryId: String, title: String): AsyncResult<Doctor>
}
