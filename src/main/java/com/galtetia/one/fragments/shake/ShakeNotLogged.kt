/*
 * Login prompt of the shake flow for signed-out users. onViewCreated sizes and starts the gift
 * animation from the activity's shake dimensions, fills in the translated texts, wires the button
 * to SessionManager.authorize and reports a page view. Control comes back through onResume. There
 * checkLoginStatus moves to the logged-in screen once SessionManager reports a session. Otherwise
 * it uses the loginPending flag, shared with the authorize callbacks, to record an abandoned login
 * as Failed.
 */
package com.galtetia.one.fragments.shake

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.core.SessionManager
import app.core.Tracker
import app.core.ViewIds
import app.core.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.galtetia.one.activity.ShakeAndWinActivity
import com.galtetia.one.android.R
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.PageTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import com.my.galtetia.MyGaltetiaError
import com.my.galtetia.authorization.data.model.AuthorizationCallBack
import org.json.JSONObject

class ShakeNotLogged : BaseShakeFragment(){
    private var param1: String? = null
    private var param2: String? = null

    override fun getScreenId(): Int {
        return R.id.shakeNotLogged
    }

    // Caching
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Stores hits only. The cache is cleared at the start of onViewCreated so views from an
     * earlier hierarchy are not reused.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflaterView = inflater.inflate(R.layout.fragment_shake_not_logged, container, false)
        return inflaterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        val params: ViewGroup.LayoutParams =
            (findCachedView(ViewIds.gift_animation) as LottieAnimationView).layoutParams
        // toPixels takes a Float and its result is truncated by toInt, so for example 312.8
        // becomes 312. The same params object is written back afterwards so the new size takes
        // effect.
        params.height = ViewUtils.toPixels((activity as ShakeAndWinActivity).getShakeHeight().toFloat()).toInt()
        params.width = ViewUtils.toPixels((activity as ShakeAndWinActivity).getShakeWidth().toFloat()).toInt()
        (findCachedView(ViewIds.gift_animation) as LottieAnimationView).layoutParams = params
        (findCachedView(ViewIds.gift_animation) as LottieAnimationView).playAnimation()
        (findCachedView(ViewIds.title) as TextView).text =
            Dictionary.translate(R.string.shake_win_title)
        (findCachedView(ViewIds.instruction) as TextView).text =
            Dictionary.translate(R.string.fragment_shake_login_subtitle)
        (findCachedView(ViewIds.action) as AppCompatButton).text =
            Dictionary.translate(R.string.fragment_shake_login_button)
        (findCachedView(ViewIds.bottom_instruction) as TextView).text =
            Dictionary.translate(R.string.shake_bottom_instruction)
        (findCachedView(ViewIds.action) as AppCompatButton).setOnClickListener {
            val action = ActionTrackObject("Clicked")
            Tracker.ShakeAndWinTracking.trackLogin(action)
            // The callbacks only track the outcome. Moving on to the logged-in screen happens in
            // checkLoginStatus, when this fragment resumes.
            // Set before authorize is called. The next resume can then tell a return from login apart
            // from an ordinary resume.
            loginPending = true
            SessionManager.authorize(
                (activity as ShakeAndWinActivity).getTrackingCategory(),
                object : AuthorizationCallBack {
                    override fun onFailure(error: MyGaltetiaError?) {
                        // Cleared here so that a later checkLoginStatus does not report the same
                        // failure a second time.
                        loginPending = false
                        Tracker.ShakeAndWinTracking.trackLogin(
                            ActionTrackObject("Failed")
                        )
                    }
                    override fun onSuccess(response: JSONObject?) {
                        Tracker.ShakeAndWinTracking.trackLogin(
                            ActionTrackObject("Succeeded")
                        )

                    }
                }
            )
        }
        // Tracked on every view creation, so a recreated view reports another page view.
        val page = PageTrackObject(
            "Viewed",
            ShakeAndWinActivity.ShakeTrackingNames().screenName,
            ShakeAndWinActivity.ShakeTrackingNames().mainLogin
        )
        Tracker.ScreenTracking.trackScreen(page)
    }

    override fun onResume(){
        super.onResume()
        checkLoginStatus()
    }

    // Set once a login was started, so a failed login can be tracked on return
    private var loginPending = false
    /**
     * Worked case: the user taps login, which sets loginPending true, then returns without signing
     * in. The resume finds no session, clears the flag and tracks Failed once, and any further
     * resume tracks nothing. If onFailure already ran, the flag is false and nothing is tracked
     * here.
     */
    private fun checkLoginStatus(){
        if(SessionManager.isLoggedIn()){
            // navigateTo drops this call unless shakeNotLogged is still the current destination,
            // so repeated resumes cannot push the logged-in screen twice.
            navigateTo(R.id.action_shakeNotLogged_to_shakeLogged)
        }else{
            if(loginPending){
                loginPending = false
                Tracker.ShakeAndWinTracking.trackLogin(ActionTrackObject("Failed"))
            }
        }
    }

    companion object
}
