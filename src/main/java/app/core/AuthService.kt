package app.core

import com.seldano.chat.data.webservices.ApiReponse
import com.seldano.chat.data.webservices.entities.UserDataResponse
import com.seldano.chat.domain.entities.Doctor
import com.seldano.chat.domain.entities.Setup
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The medical chat service's account calls: the customer's setup, the user's authentication, the
 * push token and the professionals.
 */
interface AuthService {

    @GET("customers/v1/setup")
    fun setup(@Header("X-API-Key") apiKey: String): Single<Setup>

    @POST("customers/v1/authenticate")
    fun authenticate(@Header("X-API-Key") apiKey: String, @Body body: Map<String, String>): Single<UserDataResponse>

    @POST("customers/v1/push-token")
    fun registerPushToken(@Header("Authorization") token: String, @Body body: Map<String, String>): Completable

    @GET("customers/v1/professionals/{hash}")
    fun professional(@Header("Authorization") token: String, @Path("hash") hash: String): Single<ApiReponse<Doctor>>

    /**
     * Result of a request: the error, the HTTP status (200 for success) and the data.
     */
    interface ResultCallback {
        fun onResult(error: Throwable?, statusCode: Int, data: Any?)
    }
}
