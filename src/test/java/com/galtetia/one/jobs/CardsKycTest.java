/*
 * Walks the identity check through a rejection, a fresh start with three camera photos, and the
 * wait for review, against a local Backend. cardLife("details") fills in the user's onboarding
 * details first. Each screen here opens the next through intents captured from Robolectric's
 * shadows, and the test builds each next activity from those intents. shown reads the fragment
 * that the cards activity's navigation host is displaying; the last part uses it to see the
 * awaiting screen give way to the cards home.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.cards.fragments.CardsHomeFragment;
import com.galtetia.one.cards.fragments.CardsKycAwaitingFragment;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.CardsChooseKycOriginActivity;
import com.galtetia.one.cards.ui.GaltetiaCardKycActivity;
import com.galtetia.one.cards.ui.GaltetiaCardKycEGActivity;
import com.galtetia.one.cards.ui.GaltetiaCardKycRejectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Job 17: the identity check: a rejected check shows its message and starts again; its documents,
 * then it awaits its review, which approves it.
 */
@RunWith(AppRunner.class)
public class CardsKycTest {

    /** The screen the cards activity shows (its navigation host's fragment). */
    static Fragment shown(BririMexCardActivity cards) {
        // The primary navigation fragment's child manager holds the displayed destination, taken
        // as its first fragment.
        return cards.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
    }

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void rejectedCheckStartsAgainWithPhotosWhichAwaitTheReviewThenAreApproved() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.signIn();
            // Only the onboarding details are sent, so the backend has no documents and no
            // application for the check yet.
            CardsOnboardingTest.cardLife("details");
            // The review rejects the check: the cards screen shows why, and the user starts it again.
            GaltetiaCardKycActivity outcome = Robolectric.buildActivity(GaltetiaCardKycActivity.class).setup().get();
            outcome.findViewById(ViewIds.kyc_button_reject).performClick();
            Backend.await(outcome::isFinishing);
            // Building the cards home makes it start the reject screen; that started intent is
            // then replayed to build it.
            Robolectric.buildActivity(BririMexCardActivity.class).setup();
            GaltetiaCardKycRejectActivity reject = Robolectric.buildActivity(GaltetiaCardKycRejectActivity.class,
                    SignInTest.started(GaltetiaCardKycRejectActivity.class)).setup().get();
            assertTrue(CardsOnboardingTest.texts(reject).contains("Write to cards@localhost.test"));
            // On the reject screen, this button starts the check again and closes the screen.
            reject.findViewById(ViewIds.kyc_button_approve).performClick();
            Backend.await(reject::isFinishing);

            CardsChooseKycOriginActivity origin = Robolectric.buildActivity(CardsChooseKycOriginActivity.class).setup().get();
            // Continue is tapped only once the country list has loaded and shows Nigeria.
            Backend.await(() -> CardsOnboardingTest.texts(origin).contains("Nigeria"));
            Screen.tap(origin.getWindow().getDecorView(), "Continue");

            // The document capture takes its three photos with the device's camera.
            IntentForResult[] started = new IntentForResult[1];
            // The array lets the lambda keep the intent it found; each poll consumes one
            // started-for-result intent and keeps polling until one targets the capture screen.
            Backend.await(() -> (started[0] = Shadows.shadowOf(origin).getNextStartedActivityForResult()) != null
                    && GaltetiaCardKycEGActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
            ActivityController<GaltetiaCardKycEGActivity> screen = Robolectric.buildActivity(GaltetiaCardKycEGActivity.class, started[0].intent).setup();
            GaltetiaCardKycEGActivity capture = screen.get();
            // Each tap starts the camera for a result, and the test answers with a 64 by 48 bitmap
            // under "data", the way the camera returns a thumbnail.
            for (int photo = 0; photo < 3; photo++) {
                Screen.tap(capture.getWindow().getDecorView(), "Take photo");
                IntentForResult camera = Shadows.shadowOf(capture).getNextStartedActivityForResult();
                // While the camera takes the second photo, the system rebuilds the screen: the first is kept.
                if (photo == 1) capture = screen.recreate().get();
                // After the rebuild, the result goes to the new instance with the old instance's
                // request code, so the screen must keep its request and its first photo across the
                // recreation.
                Shadows.shadowOf(capture).callOnActivityResult(camera.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
            }
            Backend.await(capture::isFinishing);
            // The capture screen's result code is handed back to the origin screen, which then
            // starts the application and opens the cards home.
            Shadows.shadowOf(origin).callOnActivityResult(started[0].requestCode, Shadows.shadowOf(capture).getResultCode(), null);
            SignInTest.started(BririMexCardActivity.class);
            assertTrue(backend.request("/kyc/api/v1/mobile/kyc/application/start") != null);

            BririMexCardActivity cards = Robolectric.buildActivity(BririMexCardActivity.class).setup().get();
            // Right after the documents go in, the cards home shows the awaiting-review screen.
            Backend.await(() -> shown(cards) instanceof CardsKycAwaitingFragment);
            // Going back leaves the awaiting screen; the wait ends only when the home screen
            // offers "Request your card".
            cards.onBackPressed();
            Backend.await(() -> shown(cards) instanceof CardsHomeFragment && CardsOnboardingTest.texts(cards).contains("Request your card"));
        }
    }
}
