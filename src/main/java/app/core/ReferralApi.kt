package app.core

import android.app.Activity
import android.content.Context
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.GaltetiaOneResponse
import com.galtetia.one.model.UserReferral
import com.google.gson.JsonElement
import com.galtetia.one.net.RestClient
import com.galtetia.one.receiver.NetworkStateReceiver
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The referral and saved-value calls of the app's user data: the referral hash a deep link
 * stored is sent to the backend once a session is ready, and small values are kept in the
 * preferences.
 */
object ReferralApi {

    private const val REFERRAL_HASH = "referral_hash"
    private const val MAX_REFERRAL_ATTEMPTS = 3

    /** Sends a pending referral again, e.g. once the advertising id is known. */
    @JvmStatic
    fun refresh(context: Context) {
        syncReferral(NetworkStateReceiver.connected, 0)
    }

    @JvmStatic
    fun saveValue(context: Context, key: String, value: String?) {
        PreferenceStore.putString(key, value)
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        PreferenceStore.putString(key, value)
    }

    /** Remembers the service the user left the order summary from. */
    @JvmStatic
    fun saveExitService(context: Context, category: String?) {
        PreferenceStore.putString("exit_service", category)
    }

    /** Runs the block on the activity's UI thread once the session is ready. */
    @JvmStatic
    fun runWhenReady(activity: Activity, block: () -> Unit) {
        activity.runOnUiThread { block() }
    }

    @JvmStatic
    fun updateConnectivity(activity: Activity, online: Boolean) {
        NetworkStateReceiver.connected = online
    }

    /**
     * Sends the stored referral hash; it is removed once the backend accepted it, and the call is
     * tried again up to MAX_REFERRAL_ATTEMPTS times when it failed.
     */
    @JvmStatic
    fun syncReferral(online: Boolean, attempt: Int) {
        val hash = PreferenceStore.getString(REFERRAL_HASH)
        val service = RestClient.getInstance().getOneService()
        if (!online || hash.isEmpty() || attempt >= MAX_REFERRAL_ATTEMPTS || service == null) {
            return
        }
        val body = JSONObject().put("hash", hash).toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        service.createUserReferral(body)
            .subscribe({ response: Response<GaltetiaOneResponse> ->
                if (response.isSuccessful) {
                    PreferenceStore.remove(REFERRAL_HASH)
                } else {
                    syncReferral(online, attempt + 1)
                }
            }, { syncReferral(online, attempt + 1) })
    }

    /** The user's share link of a referral campaign. */
    @JvmStatic
    fun fetchUserReferral(campaignId: String, online: Boolean, callback: ResultCallback<UserReferral, GaltetiaOneErrorResponse>) {
        val service = RestClient.getInstance().getOneService()
        if (service == null) {
            callback.onError(null)
            return
        }
        val body = JSONObject().put("campaignId", campaignId).toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        service.getUserReferralLink(body)
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(object : GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, online) {
                override fun onSuccess(response: GaltetiaOneResponse?) {
                    callback.onSuccess(try {
                        JsonUtils.parse(response?.response?.response as JsonElement?, UserReferral::class.java)
                    } catch (e: Exception) {
                        null
                    })
                }

                override fun onFailure(errorResponse: GaltetiaOneErrorResponse?, code: Int) {
                    callback.onError(errorResponse)
                }
            })
    }
}
