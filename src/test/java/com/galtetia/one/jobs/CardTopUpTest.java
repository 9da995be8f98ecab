package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.GaltetiaCardNoPaymentSuccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 19: the card's first top-up and top-up, and the success screen when no payment is due. */
@RunWith(AppRunner.class)
public class CardTopUpTest {

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void noPaymentSuccessReturnsToTheCard() {
        CardsOnboardingTest.countrySettings();
        GaltetiaCardNoPaymentSuccess activity = Robolectric.buildActivity(GaltetiaCardNoPaymentSuccess.class).setup().get();
        activity.findViewById(ViewIds.no_payment_success_button).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BririMexCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
