/*
 * Tests the shake-and-win game screen against a local backend. startGame gives the device an
 * accelerometer, picks the country with or without a sign-in and opens ShakeAndWinActivity. It
 * then taps through the introduction and returns the navigation controller, whose current
 * destination the tests check. The signed-in test sends shake events, waits for the winner
 * destination and reads the coupon from the last window. A second activity then shows that coupon
 * without play. The EventBus reset is borrowed from ReferralTest.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.ShakeAndWinActivity;
import com.galtetia.one.android.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Job 14: shake and win; the game is played signed in, so a signed-out user is led to sign in. */
@RunWith(AppRunner.class)
public class ShakeAndWinTest {

    /**
     * Kept in a field so the test can read views and system services of the activity startGame
     * built.
     */
    private ShakeAndWinActivity activity;

    /** The game screen after its introduction, whose button the player taps (the device has an accelerometer). */
    private NavController startGame(boolean loggedIn) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built, so the game finds an accelerometer
        // when it sets up.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ReferralTest.chooseCountry(loggedIn);
        activity = Robolectric.buildActivity(ShakeAndWinActivity.class).setup().get();
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        // The introduction is the navigation graph's first destination; the check runs before the
        // tap moves on.
        assertEquals(R.id.shakeMain, nav.getCurrentDestination().getId());
        assertTrue("the introduction shows", activity.findViewById(R.id.action).isShown());
        activity.findViewById(R.id.action).performClick();
        // Runs the navigation and work posted by the tap before the destination is read.
        ShadowLooper.idleMainLooper();
        return nav;
    }

    @After
    public void forgetEventBus() throws Exception {
        // Borrows ReferralTest's cleanup through a fresh instance; the method uses no instance
        // state.
        new ReferralTest().forgetEventBus();
    }

    @Test
    public void signedOutPlayerIsAskedToSignIn() throws Exception {
        try (Backend backend = new Backend()) {
            NavController nav = startGame(false);
            assertEquals(R.id.shakeNotLogged, nav.getCurrentDestination().getId());
        }
    }

    @Test
    public void signedInPlayerShakesWinsAPrizeAndSeesItOnTheNextVisit() throws Exception {
        try (Backend backend = new Backend()) {
            NavController nav = startGame(true);
            // The signed-in destination may wait on the backend, so it is polled rather than
            // checked at once.
            Backend.await(() -> nav.getCurrentDestination().getId() == R.id.shakeLogged);

            // Ten strong shakes play the day's try.
            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Each event has a total acceleration of sqrt(15²+15²+9.8²) = sqrt(546.04), about 23.4
            // m/s², well above gravity's 9.8.
            for (int i = 0; i < 10; i++) {
                Shadows.shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(accelerometer, new float[] {15f, 15f, 9.8f}).build());
            }
            Backend.await(() -> nav.getCurrentDestination().getId() == R.id.shakeWinner);
            // The prize dialog is taken as the most recently added window.
            View dialog = Screen.windows().get(Screen.windows().size() - 1);
            String coupon = ((TextView) dialog.findViewById(R.id.secont_title)).getText().toString();
            // The coupon must be the prefix followed by six digits.
            assertTrue(coupon, coupon.matches("AIRTIME100-\\d{6}"));
            assertEquals("NGN 100 off your next airtime top-up", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
            // The same code must also show on the screen behind the dialog.
            assertEquals(coupon, ((TextView) activity.findViewById(R.id.coupon_code)).getText().toString());

            // The next visit today shows the prize won, with no play.
            ShakeAndWinActivity again = Robolectric.buildActivity(ShakeAndWinActivity.class).setup().get();
            NavController next = ((NavHostFragment) again.getSupportFragmentManager()
                    .findFragmentById(R.id.nav_host_fragment)).getNavController();
            // A new activity in the same test must open straight on the winner screen, with no
            // shakes sent.
            Backend.await(() -> next.getCurrentDestination().getId() == R.id.shakeWinner);
            assertEquals(coupon, ((TextView) again.findViewById(R.id.coupon_code)).getText().toString());
        }
    }
}
