/*
 * Calls the backend's shake-and-win endpoints: getShakeInfo asks for the play status and playShake
 * posts a play, both through request. It takes the service from RestClient, delivers on the main
 * thread and parses the inner response JSON into a ShakeInfo for the callback. One shared instance
 * is exposed through the companion.
 */
package app.core

import com.galtetia.one.activity.BaseActivity
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaOneResponse
import com.galtetia.one.model.ShakeInfo
import com.galtetia.one.net.IServiceOne
import com.galtetia.one.net.RestClient
import com.google.gson.JsonElement
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * The shake-and-win game of the app backend (gamification): the user's play status, and a play.
 * Both answer with the game state (ShakeInfo) or the backend's error.
 */
class ShakeRepository private constructor() {

    fun getShakeInfo(callback: ResultCallback<ShakeInfo, GaltetiaOneErrorResponse>) =
        request(callback) { it.getPlayStatus() }

    /**
     * The play body is the empty JSON object {} sent as application/json.
     */
    fun playShake(callback: ResultCallback<ShakeInfo, GaltetiaOneErrorResponse>) =
        request(callback) { it.playShakeAndWin("{}".toRequestBody("application/json".toMediaTypeOrNull())) }

    private fun request(
        callback: ResultCallback<ShakeInfo, GaltetiaOneErrorResponse>,
        call: (IServiceOne) -> Observable<Response<GaltetiaOneResponse>>
    ) {
        val service = RestClient.getInstance().oneService
        // With no service the callback gets onError(null) at once and no call is made.
        if (service == null) {
            callback.onError(null)
            return
        }
        // The network flag passed to the subscriber is read once, at the moment the call is
        // subscribed.
        call(service)
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(object : GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, BaseActivity.isNetworkAvailable()) {
                override fun onSuccess(response: GaltetiaOneResponse?) {
                    // A parse failure is caught and delivered as onSuccess(null), so a null
                    // ShakeInfo can arrive on success.
                    val info = try {
                        JsonUtils.parse(response?.response?.response as JsonElement?, ShakeInfo::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    callback.onSuccess(info)
                }

                // The HTTP code is dropped; only the error body reaches the callback, possibly
                // null.
                override fun onFailure(errorResponse: GaltetiaOneErrorResponse?, code: Int) {
                    callback.onError(errorResponse)
                }
            })
    }

    companion object {
        @JvmStatic
        val instance = ShakeRepository()
    }
}
