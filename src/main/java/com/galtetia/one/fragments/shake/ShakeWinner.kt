/*
 * Winner screen of the shake flow. It shows the prize description and coupon name from the
 * activity's shake info, the coupon expiry text and a live countdown to the next play. The host
 * activity, cached in onCreate, supplies the data and builds the countdown timer that writes into
 * the hours, minutes and seconds fields. This fragment only starts that timer and cancels it.
 */
package com.galtetia.one.fragments.shake

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.Logger
import app.core.Tracker
import app.core.ViewIds
import com.galtetia.one.activity.ShakeAndWinActivity
import com.galtetia.one.android.R
import com.galtetia.one.tracking.trackObjects.PageTrackObject
import com.galtetia.one.ui.i18n.Dictionary

class ShakeWinner : BaseShakeFragment(){
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Shadows Fragment.getActivity inside this class. It is usable only after onCreate assigns it,
     * and that cast fails if the host is not a ShakeAndWinActivity.
     */
    private lateinit var activity: ShakeAndWinActivity

    override fun getScreenId(): Int {
        return R.id.shakeWinner
    }

    private val viewCache = LinkedHashMap<Int, View>()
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

    override fun onAttachFragment(childFragment: Fragment) {
        Logger.d("onAttachFragment", "ShakeWinner Fragment: " + childFragment.tag)
        super.onAttachFragment(childFragment)
    }

    override fun onAttach(context: Context) {
        Logger.d("onAttachFragment", "ShakeWinner onAttach Fragment: ")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        // onAttach has already run by now, so getActivity is set; onViewCreated depends on this
        // assignment.
        activity = getActivity() as ShakeAndWinActivity
        Logger.d("onAttachFragment", "ShakeWinner onCreate Fragment: ")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shake_win, container, false)
    }

    private var countDownTimer: CountDownTimer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()

        (findCachedView(ViewIds.title) as TextView).text =
            Dictionary.translate(R.string.fragment_shake_win_title)
        (findCachedView(ViewIds.instruction) as TextView).text =
            activity.getShakeInfo()?.prizeDescription
        (findCachedView(ViewIds.coupon) as TextView).text =
            Dictionary.translate(R.string.shake_coupon_title)
        (findCachedView(ViewIds.coupon_code) as TextView).text =
            activity.getShakeInfo()?.displayName
        (findCachedView(ViewIds.coupon_bottom) as TextView).text =
            Dictionary.translate(R.string.shake_win_bottom_instruction_one) + " " + activity.getExpiryHours() + " " +
                    Dictionary.translate(R.string.shake_win_bottom_instruction_two)
        (findCachedView(ViewIds.tx_hours) as TextView).text = Dictionary.translate(R.string.shake_hours)
        (findCachedView(ViewIds.tx_minutes) as TextView).text = Dictionary.translate(R.string.shake_minutes)
        (findCachedView(ViewIds.tx_seconds) as TextView).text = Dictionary.translate(R.string.shake_seconds)
        activity.setState(ShakeAndWinActivity.TimerState.INITIAL)
        // The casts throw if any of the three views is missing from the inflated layout.
        val timers: HashMap<String, TextView> = hashMapOf("hours" to findCachedView(ViewIds.hours) as TextView, "minutes" to findCachedView(ViewIds.minutes) as TextView, "seconds" to findCachedView(ViewIds.seconds) as TextView)
        // onViewCreated can run again for the same fragment when its view is recreated. Any
        // earlier timer is therefore cancelled before a new one is started and stored.
        countDownTimer?.cancel()
        countDownTimer = activity.createCountDownTimer(true, activity.getNextPlayMillis(), timers).start()
        val page = PageTrackObject(
            "Viewed",
            ShakeAndWinActivity.ShakeTrackingNames().screenName,
            ShakeAndWinActivity.ShakeTrackingNames().finalPrize
        )
        Tracker.ScreenTracking.trackScreen(page)
    }

    /**
     * The cancel happens in onDestroy and not in onDestroyView. A timer started for an old view
     * keeps running until the fragment is destroyed or the next onViewCreated replaces it.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    companion object
}
