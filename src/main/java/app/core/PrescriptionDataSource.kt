/*
 * Supplies the prescription as one Rx Single, a PrescriptionResponse or an error.
 */
package app.core

import com.seldano.chat.data.webservices.entities.PrescriptionResponse
import io.reactivex.Single

interface PrescriptionDataSource {
    fun fetchPrescription(): Single<PrescriptionResponse>
}
