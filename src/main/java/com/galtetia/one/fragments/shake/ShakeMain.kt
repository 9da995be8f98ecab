/*
 * Entry screen of the shake flow, showing either a one-time introduction or the regular main
 * layout. The first time, onCreateView records the intro in PreferenceStore and hides the activity
 * content, and the intro button then shows the content and calls navigateToContent. On later runs
 * shakeStarted is cleared at inflation, so onResume makes the same handoff to the activity without
 * waiting for a tap.
 */
package com.galtetia.one.fragments.shake

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.core.PreferenceStore
import app.core.SessionManager
import app.core.ViewIds
import app.core.Logger
import com.galtetia.one.activity.ShakeAndWinActivity
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary

class ShakeMain : BaseShakeFragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null

    override fun getScreenId(): Int {
        return R.id.shakeMain
    }

    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Looks the id up in the current view once and stores only hits, so a view that is missing now
     * is still found later. onViewCreated empties the cache because entries from an earlier view
     * hierarchy would be stale.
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

    private var navController: NavController? = null
    /**
     * Starts true so that the first resume after the intro is inflated waits for the button. Once
     * onClick or the non-intro inflation sets it false, every resume calls navigateToContent.
     */
    private var shakeStarted = true
    /**
     * Read once when the fragment object is built. This instance therefore still treats the intro
     * as unseen after onCreateView stores true, and onViewCreated binds the intro views.
     */
    private var introShown = PreferenceStore.getBoolean("shakeWasIntroduced")

    // Starts the shake when logged in, otherwise moves to the login screen
    fun navigateToContent(){
        navController = NavigationHelper.findNavController(this)
        if(SessionManager.isLoggedIn()) {
            (activity as ShakeAndWinActivity).setState(ShakeAndWinActivity.TimerState.INITIAL)
            (activity as ShakeAndWinActivity).fetchShakeInfo()
        }else{
            (activity as ShakeAndWinActivity).navigateTo(R.id.shakeMain, R.id.action_shakeMain_to_shakeNotLogged)
        }
    }

    override fun onClick(v: View){
        when (v) {
            // when compares the clicked view by equality with the cached intro button, so a click
            // from any other view does nothing.
            findCachedView(ViewIds.action) -> {
                shakeStarted = false
                (activity as ShakeAndWinActivity).showContent()
                navigateToContent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.putString("TAG", "MAIN")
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
        return if (!introShown) {
            (activity as ShakeAndWinActivity).hideContent()
            PreferenceStore.putBoolean("shakeWasIntroduced", true)
            inflater.inflate(R.layout.fragment_shake_main_introduction, container, false)
        } else {
            shakeStarted = false
            (activity as ShakeAndWinActivity).showContent()
            inflater.inflate(R.layout.fragment_shake_main, container, false)
        }
    }

    override fun onResume(){
        super.onResume()
        Logger.d("SHAKE MAIN", "ONSTART")
        // While the intro is pending nothing happens here. After that, each resume, including a
        // return from another screen, repeats the activity handoff.
        if(!shakeStarted){
            (activity as ShakeAndWinActivity).showContent()
            navigateToContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCache.clear()
        // Views are bound only for the intro layout; the regular layout is left as inflated.
        if (!introShown) {
            (findCachedView(ViewIds.action) as AppCompatButton).setOnClickListener(this)
            (findCachedView(ViewIds.intro_title) as TextView).text =
                Dictionary.translate(R.string.shake_win_intro_title)
            (findCachedView(ViewIds.intro_description) as TextView).text =
                Dictionary.translate(R.string.shake_win_intro_description)
            (findCachedView(ViewIds.action) as AppCompatButton).text =
                Dictionary.translate(R.string.shake_win_intro_button)
        }
    }

    companion object
}
