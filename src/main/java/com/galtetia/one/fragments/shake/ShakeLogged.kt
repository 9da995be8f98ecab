/*
 * Runs the shake game: an accelerometer listener counts hard movements and buzzes the phone harder
 * each time. After the tenth movement it tracks the play and reports it through
 * ShakeAndWinActivity.trackShake(true). A java.util.Timer task works as an idle countdown: each
 * counted shake and each resume restarts a 10-second wait. When the wait ends, the listener stops
 * and the action button appears; a tap on it reports the play with false instead. The activity
 * later calls onShakeResult with a status name, which swaps the gift animation for the burst,
 * shows a win or lose dialog and navigates onward.
 */
package com.galtetia.one.fragments.shake

import android.app.Dialog
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import app.core.Logger3
import app.core.Tracker
import app.core.ViewIds
import app.core.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.galtetia.one.activity.ShakeAndWinActivity
import com.galtetia.one.android.R
import com.galtetia.one.tracking.trackObjects.ActionTrackObject
import com.galtetia.one.tracking.trackObjects.PageTrackObject
import com.galtetia.one.ui.i18n.Dictionary
import java.util.Timer
import java.util.TimerTask
import kotlin.math.sqrt

class ShakeLogged : BaseShakeFragment() {
    private var firstParam: String? = null
    private var secondParam: String? = null

    private var sensorManager: SensorManager? = null
    private var previousAcceleration = 0F
    private var currentAcceleration = 0F
    private var gravity = 0F

    /**
     * Shakes counted so far; the listener stops counting at 10, and reaching 10 sets shakeComplete
     * so the completion step runs once.
     */
    private var shakeCount = 0
    /**
     * Vibration amplitude on API 26 and above, starting at 1 and rising by 25 per buzz. The nth
     * shake buzzes at 1 + 25(n-1), so the tenth uses 226 and the completion buzz 251, always
     * clamped to 255.
     */
    private var vibrationStrength = 1
    private var shakeComplete = false
    /**
     * Set once the idle countdown shows the button; onResume then skips re-registering the sensor
     * and rescheduling.
     */
    private var actionRevealed = false
    private var vibrator: Vibrator? = null
    private lateinit var shakeActivity: ShakeAndWinActivity
    private var timer = Timer()
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            val x = se.values[0]
            val y = se.values[1]
            val z = se.values[2]
            // Magnitude of the acceleration vector in m/s², gravity included, so a phone at rest
            // reads about 9.8 and only movement pushing it above 12 counts as a shake.
            currentAcceleration = sqrt(x * x + y * y + z * z)
            if (currentAcceleration > 12 && shakeCount < 10 && !shakeComplete) {
                // Every counted shake restarts the 10-second idle countdown, so the button shows
                // only after 10 seconds with no counted shake.
                cancelTimer()
                scheduleActionReveal()

                shakeCount++

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(
                            50, Math.min(vibrationStrength, 255)
                        )
                    )
                    vibrationStrength += 25
                } else {
                    // deprecated in API 26
                    vibrator?.vibrate(50);
                }
            }
            // Checked after the increment above, so the event that makes the tenth shake gets both
            // the short buzz and this 1500 ms one; shakeComplete then blocks both branches for
            // later events.
            if (shakeCount >= 10 && !shakeComplete) {
                shakeComplete = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(
                            1500, Math.min(vibrationStrength, 255)
                        )
                    )
                    vibrationStrength += 25
                } else {
                    vibrator?.vibrate(1500);
                }
                Tracker.ShakeAndWinTracking
                    .trackPlay(ActionTrackObject("Started"), true)
                // Passes true here, whereas onActionClicked passes false for the button path.
                shakeActivity.trackShake(true)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    override fun getScreenId(): Int {
        return R.id.shakeLogged
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstParam = it.getString("param1")
            secondParam = it.getString("param2")
        }

        shakeActivity = getActivity() as ShakeAndWinActivity
        vibrator = shakeActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        sensorManager = (getActivity() as ShakeAndWinActivity).getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager!!.registerListener(
            sensorListener,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        previousAcceleration = 0F
        val acceleration = SensorManager.GRAVITY_EARTH
        currentAcceleration = acceleration
        gravity = acceleration
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shake_logged, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    override fun onPause() {
        // Unregister the listener when the fragment is paused
        sensorManager!!.unregisterListener(sensorListener)
        // Cancelled here so the button reveal cannot fire while the fragment is paused. onResume
        // schedules a fresh countdown unless the button is already shown.
        cancelTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Once the button is shown, shakes are no longer counted
        if (actionRevealed) return
        // Register the listener when the fragment resumes
        sensorManager!!.registerListener(
            sensorListener,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        scheduleActionReveal()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.title)
            .setText(Dictionary.translate(R.string.shake_win_title))

        requireView().findViewById<TextView>(ViewIds.instruction)
            .setText(Dictionary.translate(R.string.fragment_shake_subtitle))

        requireView().findViewById<AppCompatButton>(ViewIds.action)
            .setText(Dictionary.translate(R.string.fragment_shake_button))

        requireView().findViewById<TextView>(ViewIds.bottom_instruction)
            .setText(Dictionary.translate(R.string.shake_bottom_instruction))

        setupLayout()

        Tracker.ScreenTracking.trackScreen(
            PageTrackObject("Viewed",
                ShakeAndWinActivity.ShakeTrackingNames().screenName, ShakeAndWinActivity.ShakeTrackingNames().readyToShake))

    }

    private fun cancelTimer(){
        timer.cancel()
        timer.purge()
    }

    // After 10 seconds without a shake, stop listening and show the action button
    private fun scheduleActionReveal(){
        // A new Timer is built each time because cancelTimer leaves the previous one unable to
        // schedule tasks.
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own background thread, so the view change is
                // posted to the main looper; requireView there throws if the fragment has no view
                // at that moment.
                Handler(Looper.getMainLooper()).post(Runnable {
                    actionRevealed = true
                    sensorManager!!.unregisterListener(sensorListener)
                    requireView().findViewById<AppCompatButton>(ViewIds.action).visibility = View.VISIBLE
                })
            }
        }
            , 10000L)
    }

    private fun setupLayout(){
        val giftAnimation = requireView().findViewById<LottieAnimationView>(ViewIds.gift_animation)
        val giftLayoutParams = giftAnimation.layoutParams
        val boomAnimation = requireView().findViewById<LottieAnimationView>(ViewIds.gift_animation_boom)
        val boomLayoutParams = boomAnimation.layoutParams

        // Gift size comes from the activity in dp and is converted to pixels.
        giftLayoutParams.height = ViewUtils.dpToPx(shakeActivity.getShakeHeight().toFloat()).toInt()
        giftLayoutParams.width = ViewUtils.dpToPx(shakeActivity.getShakeWidth().toFloat()).toInt()
        // The burst is sized from the gift, width scaled by about 1.904 and height by 1.698176, so
        // a 100 × 100 dp gift gives a burst of about 190.4 × 169.8 dp before conversion.
        boomLayoutParams.width = ViewUtils.dpToPx(
            (shakeActivity.getShakeWidth().toFloat() + shakeActivity.getShakeWidth().toFloat() * 0.90385135135).toFloat()
        ).toInt()
        boomLayoutParams.height = ViewUtils.dpToPx(
            (shakeActivity.getShakeHeight().toFloat() + shakeActivity.getShakeHeight().toFloat() * 0.698176).toFloat()
        ).toInt()

        giftAnimation.layoutParams = giftLayoutParams
        boomAnimation.layoutParams = boomLayoutParams

        val actionButton = requireView().findViewById<AppCompatButton>(ViewIds.action)
        actionButton.isClickable = true
        actionButton.setOnClickListener(::onActionClicked)
    }

    private fun onActionClicked(view: View){
        // Turned off on the first tap so later taps are not handled as clicks and the play is not
        // reported twice.
        view.isClickable = false
        Tracker.ShakeAndWinTracking
            .trackPlay(ActionTrackObject("Succeeded"), false)
        shakeActivity.trackShake(false)
    }

    fun showResultDialog(win: Boolean){
        if(win){

            // Prize texts come from getShakeInfo(). The validity line joins two translated pieces
            // around the expiry hours with single spaces, so 24 hours yields first piece, space,
            // 24, space, second piece.
            val dialogView = shakeActivity.layoutInflater.inflate(R.layout.dialog_shake_win, null)
            dialogView.findViewById<TextView>(R.id.title)
                .setText(Dictionary.translate(R.string.shake_dialog_win_title))

            dialogView.findViewById<TextView>(R.id.description).setText(shakeActivity.getShakeInfo()?.prizeDescription)
            dialogView.findViewById<TextView>(R.id.secont_title).setText(shakeActivity.getShakeInfo()?.displayName)
            dialogView.findViewById<TextView>(R.id.action)
                .setText(Dictionary.translate(R.string.shake_go_back))
            dialogView.findViewById<TextView>(R.id.valid).setText(
                Dictionary.translate(R.string.shake_win_bottom_instruction_one)+" "+
                shakeActivity.getExpiryHours()+" "+
                Dictionary.translate(R.string.shake_win_bottom_instruction_two))
            dialogView.findViewById<TextView>(R.id.coupon)
                .setText(Dictionary.translate(R.string.shake_coupon_title))

            // The dialog reference may be null, so each handler takes Dialog? and cancels only
            // when one exists.
            val dialog = shakeActivity.showDialog(dialogView)
            dialogView.findViewById<ImageView>(R.id.close).setOnClickListener { onWinCloseClicked(dialog, it) }
            dialogView.findViewById<AppCompatButton>(R.id.action).setOnClickListener { onWinActionClicked(dialog, it) }

        }else{
            val dialogView = shakeActivity.layoutInflater.inflate(R.layout.dialog_shake_lose, null)
            dialogView.findViewById<TextView>(R.id.title)
                .setText(Dictionary.translate(R.string.shake_dialog_lose_title))

            dialogView.findViewById<TextView>(R.id.description).setText(
                Dictionary.translate(R.string.shake_dialog_lose_subtitle))
            dialogView.findViewById<TextView>(R.id.action)
                .setText(Dictionary.translate(R.string.shake_go_back))

            val dialog = shakeActivity.showDialog(dialogView)
            dialogView.findViewById<AppCompatButton>(R.id.action).setOnClickListener { onLoseActionClicked(dialog, it) }
            dialogView.findViewById<ImageView>(R.id.close).setOnClickListener { onLoseCloseClicked(dialog, it) }
        }
    }

    /**
     * The four dialog handlers differ only in the tracking event sent before cancelling the
     * dialog.
     */
    private fun onWinCloseClicked(dialog: Dialog?, view: View) {
        Tracker.ShakeAndWinTracking
            .trackPrizeClose(ActionTrackObject("Clicked"))
        dialog?.cancel()
    }

    private fun onWinActionClicked(dialog: Dialog?, view: View) {
        Tracker.ShakeAndWinTracking
            .trackPrizeBack(ActionTrackObject("Clicked"))
        dialog?.cancel()
    }

    private fun onLoseActionClicked(dialog: Dialog?, view: View) {
        Tracker.ShakeAndWinTracking
            .trackNoPrizeBack(ActionTrackObject("Clicked"))
        dialog?.cancel()
    }
    private fun onLoseCloseClicked(dialog: Dialog?, view: View) {
        Tracker.ShakeAndWinTracking
            .trackNoPrizeClose(ActionTrackObject("Clicked"))
        dialog?.cancel()
    }


    /**
     * Expects the name of a ShakeCode. It first cancels the idle countdown and hides the button so
     * the reveal can't appear over the result, then buzzes for one second at full amplitude 255.
     */
    fun onShakeResult(status: String?){
        cancelTimer()
        requireView().findViewById<AppCompatButton>(ViewIds.action).visibility = View.GONE

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vibrator?.vibrate(VibrationEffect.createOneShot(1000, 255))
        }else{
            vibrator?.vibrate(1000)
        }

        val giftAnimation =
            requireView().findViewById<LottieAnimationView>(ViewIds.gift_animation)
        ViewUtils.prepareAnimation(giftAnimation)
        giftAnimation.cancelAnimation()
        giftAnimation.visibility =
            View.GONE
        val boomAnimation =
            requireView().findViewById<LottieAnimationView>(ViewIds.gift_animation_boom)
        boomAnimation.visibility =
            View.VISIBLE

        // Statuses match by enum name; any other value, null included, leaves only the animation
        // swap, with no dialog or navigation. An exception in a branch is caught and ignored,
        // skipping that branch's remaining steps.
        try {

            // Cannot-play shows the lose dialog and goes to the no-shake screen like a non-win,
            // but sends no screen or popup tracking.
            if(status == ShakeAndWinActivity.ShakeCode.SHAKE_CANNOT_PLAY.name){
                showResultDialog(false)
                shakeActivity.navigateTo(R.id.shakeLogged, R.id.action_shakeLogged_to_noShake)
            }else if(status == ShakeAndWinActivity.ShakeCode.SHAKE_WIN_PRIZE.name){
                Tracker.ScreenTracking.trackScreen(
                    PageTrackObject("Viewed",
                        ShakeAndWinActivity.ShakeTrackingNames().screenName, ShakeAndWinActivity.ShakeTrackingNames().popupPrize))

                showResultDialog(true)
                Tracker.ShakeAndWinTracking
                    .trackPrizePopup(ActionTrackObject("Loaded"))
                shakeActivity.navigateTo(R.id.shakeLogged, R.id.action_shakeLogged_to_shakeWinner)
            }else if(status == ShakeAndWinActivity.ShakeCode.SHAKE_NOT_WIN_PRIZE.name){
                Tracker.ScreenTracking.trackScreen(
                    PageTrackObject("Viewed",
                        ShakeAndWinActivity.ShakeTrackingNames().screenName, ShakeAndWinActivity.ShakeTrackingNames().popupNoPrize))

                showResultDialog(false)
                Tracker.ShakeAndWinTracking
                    .trackNoPrizePopup(ActionTrackObject("Loaded"))
                shakeActivity.navigateTo(R.id.shakeLogged, R.id.action_shakeLogged_to_noShake)
            }
        }catch (nx: Exception){

        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        // Logs the tag of each child fragment attached to this one before passing on to the base
        // class.
        Logger3.debug("onAttachFragment","ShakeLogged Fragment: "+ fragment.tag);
        super.onAttachFragment(fragment)
    }

    companion object
}
