package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.ShakeAndWinActivity;
import com.galtetia.one.android.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Job 14: shake and win; the game is played signed in, so a signed-out user is led to sign in. */
@RunWith(AppRunner.class)
public class ShakeAndWinTest {

    /** The game screen after its introduction, whose button the player taps. */
    private static NavController startGame(boolean loggedIn) {
        ReferralTest.chooseCountry(loggedIn);
        ShakeAndWinActivity activity = Robolectric.buildActivity(ShakeAndWinActivity.class).setup().get();
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        assertEquals(R.id.shakeMain, nav.getCurrentDestination().getId());
        activity.findViewById(R.id.action).performClick();
        ShadowLooper.idleMainLooper();
        return nav;
    }

    @After
    public void forgetEventBus() throws Exception {
        new ReferralTest().forgetEventBus();
    }

    @Test
    public void signedOutPlayerIsAskedToSignIn() throws Exception {
        try (Backend backend = new Backend()) {
            NavController nav = startGame(false);
            assertEquals(R.id.shakeNotLogged, nav.getCurrentDestination().getId());
        }
    }
}
