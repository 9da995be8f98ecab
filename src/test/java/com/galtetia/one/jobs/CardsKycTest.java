package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.cards.ui.GaltetiaCardKycRejectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 17: the identity check's outcome; a rejected user restarts the check. */
@RunWith(AppRunner.class)
public class CardsKycTest {

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void rejectionShowsTheMessageAndRestartsTheCheck() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.countrySettings();
            backend.on("/pay/api/v2/user/kyc", "{}");
            String message = "Your documents were unreadable. Write to help@localhost.test";
            GaltetiaCardKycRejectActivity activity = Robolectric.buildActivity(GaltetiaCardKycRejectActivity.class,
                    new Intent().putExtra("status", "KYC_REJECTED").putExtra("message", message)).setup().get();
            assertEquals(message, ((TextView) activity.findViewById(ViewIds.kyc_description)).getText().toString());

            activity.findViewById(ViewIds.kyc_button_approve).performClick();
            Backend.await(activity::isFinishing);
            assertTrue(backend.request("/pay/api/v2/user/kyc").getBody().readUtf8().contains("restart"));
        }
    }
}
