/*
 * Unwraps the data field of an API response envelope; it serves as an RxJava map function so
 * callers get only the prescription payload.
 */
package app.core

import com.seldano.chat.data.webservices.ApiReponse
import com.seldano.chat.data.webservices.entities.PrescriptionResponse
import io.reactivex.functions.Function as ResponseMapper

internal object PrescriptionMapper : ResponseMapper<ApiReponse<PrescriptionResponse>, PrescriptionResponse> {

    override fun apply(
        responseToMap: ApiReponse<PrescriptionResponse>,
    ): PrescriptionResponse {
        return responseToMap.data
    }
}
