/*
 * Fetches the prescription by calling the API with a Bearer header built from the stored user's
 * jwt. PrescriptionMapper then turns the response envelope into its payload, all within one RxJava
 * Single.
 */
package app.core

import com.seldano.chat.data.UserRepository
import com.seldano.chat.data.webservices.endpoints.PrescriptionApi
import com.seldano.chat.data.webservices.entities.PrescriptionResponse
import io.reactivex.Single as RequestSingle

internal class PrescriptionRepository(
    private val prescriptionApi: PrescriptionApi,
    private val repository: UserRepository,
) : PrescriptionDataSource {

    override fun fetchPrescription(): RequestSingle<PrescriptionResponse> {

        return prescriptionApi.getPrescription("Bearer ${repository.getUserData()?.jwt}")
            .map(PrescriptionMapper)
    }
}
