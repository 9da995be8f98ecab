package com.galtetia.one.controller

import android.content.Context
import app.core.SessionManager
import com.galtetia.login.GaltetiaLoginListener
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import com.my.galtetia.user.data.model.User
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The signed-in session as the screens see it, over [SessionManager]: whether a user is signed
 * in, and signing in again when the backend answers 401 (unauthorized) or HARD_SESSION_EXPIRED.
 * Screens name these calls differently; each name below is one of them.
 */
object SessionController {

    @JvmStatic
    fun isLoggedIn(): Boolean = SessionManager.isLoggedIn()

    /** The signed-in user, or null. */
    @JvmStatic
    fun getSession(): User? = SessionManager.currentUser()

    @JvmStatic
    fun getUser(): User? = SessionManager.currentUser()

    /** Signs in through the sign-in service; [from] names the screen for tracking. */
    @JvmStatic
    fun authorize(from: String?, callback: AuthorizationCallBack?) = SessionManager.login(from ?: "", callback)

    @JvmStatic
    fun login(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun refreshSession(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun handleUnauthorized(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun onUnauthorized(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun requestAuthorization(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun retrySession(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    @JvmStatic
    fun signIn(callback: AuthorizationCallBack?) = authorize("", callback)

    /** New users register from the sign-in service's page. */
    @JvmStatic
    fun signUp(from: String?, callback: AuthorizationCallBack?) = authorize(from, callback)

    /** The long-lived session is over: the user signs in again. */
    @JvmStatic
    fun reauthorize(callback: AuthorizationCallBack?) = authorize("", callback)

    @JvmStatic
    fun expire(callback: AuthorizationCallBack?) = reauthorize(callback)

    @JvmStatic
    fun expireSession(callback: AuthorizationCallBack?) = reauthorize(callback)

    @JvmStatic
    fun renewSession(callback: AuthorizationCallBack?) = reauthorize(callback)

    @JvmStatic
    fun handleHardSessionExpired(callback: AuthorizationCallBack?) = reauthorize(callback)

    @JvmStatic
    fun handleSessionExpired(callback: AuthorizationCallBack?) = reauthorize(callback)

    @JvmStatic
    fun onHardSessionExpired(callback: AuthorizationCallBack?) = reauthorize(callback)

    /** Signs in again and reports the outcome to a login listener. */
    @JvmStatic
    fun refreshSession(context: Context?, listener: GaltetiaLoginListener<*>?) {
        authorize("", object : AuthorizationCallBack {
            override fun onSuccess(result: JSONObject?) {
                listener?.onSuccess(null)
            }

            override fun onFailure(error: MyGaltetiaError?) {
                listener?.onFailure(Exception(error?.errorDescription ?: "authorization failed"))
            }
        })
    }

    @JvmStatic
    fun logout() = SessionManager.logout(null, null)

    /** A session cookie's expiry: one year from now, in the cookie date format. */
    @JvmStatic
    fun getCookieExpiry(): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar.add(Calendar.YEAR, 1)
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(calendar.time)
    }
}
