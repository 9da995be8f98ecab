/*
 * Shows the screen for a user who can't play right now. It fills the title, instruction and timer
 * labels with translated text, resets the host activity's timer state to INITIAL and starts a
 * countdown toward the next allowed play. ShakeAndWinActivity supplies both the remaining
 * milliseconds and the timer object. This fragment only hands over the three TextViews the
 * countdown writes into. It keeps the running timer and cancels it when the view or fragment is
 * destroyed.
 */
package com.galtetia.one.fragments.shake

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.core.Tracker
import app.core.ViewIds
import com.galtetia.one.activity.ShakeAndWinActivity
import com.galtetia.one.android.R
import com.galtetia.one.tracking.trackObjects.PageTrackObject
import com.galtetia.one.ui.i18n.Dictionary

class NoShake : BaseShakeFragment() {
    // TODO: Rename and change types of parameters
    private var firstParam: String? = null
    private var secondParam: String? = null

    private var navController: NavController? = null
    /**
     * Set in onCreate by casting the host, so the cast fails if this fragment is placed in any
     * other activity.
     */
    private lateinit var activity: ShakeAndWinActivity
    private var countDownTimer: CountDownTimer? = null

    override fun getScreenId(): Int {
        return R.id.noShake
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstParam = it.getString("param1")
            secondParam = it.getString("param2")
        }

        activity = getActivity() as ShakeAndWinActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_no_shake, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here because the timer writes into this view's TextViews; afterwards the
        // safe-call cancel in onDestroy finds null and does nothing.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = NavigationHelper.findNavController(this)

        requireView().findViewById<TextView>(ViewIds.title)
            .setText(Dictionary.translate(R.string.fragment_shake_no_shake_title))

        requireView().findViewById<TextView>(ViewIds.instruction)
            .setText(Dictionary.translate(R.string.fragment_shake_no_shake_subtitle))

        requireView().findViewById<TextView>(ViewIds.counter_title)
            .setText(Dictionary.translate(R.string.fragment_shake_timer_title))

        requireView().findViewById<TextView>(ViewIds.tx_hours)
            .setText(Dictionary.translate(R.string.shake_hours))

        requireView().findViewById<TextView>(ViewIds.tx_minutes)
            .setText(Dictionary.translate(R.string.shake_minutes))

        requireView().findViewById<TextView>(ViewIds.tx_seconds)
            .setText(Dictionary.translate(R.string.shake_seconds))

        activity.setState(ShakeAndWinActivity.TimerState.INITIAL)

        // Keyed by unit name and passed as-is to createCountDownTimer, along with the remaining
        // time from getNextPlayMillis.
        val timerFields = hashMapOf(
            "hours" to requireView().findViewById<TextView>(ViewIds.hours),
            "minutes" to requireView().findViewById<TextView>(ViewIds.minutes),
            "seconds" to requireView().findViewById<TextView>(ViewIds.seconds)
        )

        // CountDownTimer.start() returns the same timer, so the stored reference is the running
        // one that onDestroyView cancels.
        countDownTimer = activity.createCountDownTimer(false, activity.getNextPlayMillis(), timerFields).start()

        Tracker.ScreenTracking.trackScreen(
            PageTrackObject("Viewed",
                ShakeAndWinActivity.ShakeTrackingNames().screenName, ShakeAndWinActivity.ShakeTrackingNames().finalNoPrize))

    }

    companion object
}
