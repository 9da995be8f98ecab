package app.core

import com.my.galtetia.MyGaltetiaError
import org.json.JSONObject

/**
 * The result of a sign-in or user request: the response JSON, or the error.
 */
interface LoginCallback {
    fun onSuccess(response: JSONObject?)

    fun onFailure(error: MyGaltetiaError?)
}
