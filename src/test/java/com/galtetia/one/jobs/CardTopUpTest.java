/*
 * Exercises the card top-up form in two roles. Given an applicationId, it makes the first top-up
 * that issues the card; given a cardId from the cards home, it adds to the issued card. topUp
 * fills the amount and returns the intent of the order success screen that the form starts. Method
 * order is fixed by name, so the test that signs in runs first. The success-screen test needs only
 * the country settings, with no backend.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.OrderSuccessActivity;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.BririMexCardFirstTopUpActivity;
import com.galtetia.one.cards.ui.GaltetiaCardNoPaymentSuccess;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 19: the card's first top-up, which issues the card, and the top-up of the card from the cards
 * home, paid from the wallet; the success screen when no payment is due. Signs in in its first test
 * (see CardsOnboardingTest).
 */
@RunWith(AppRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardTopUpTest {

    @org.junit.After
    public void after() throws Exception {
        // Resets EventBus's static default bus so that the next test's app can install its own.
        CardsOnboardingTest.forgetEventBus();
    }

    /** Enters the amount in the top-up screen and continues: the order success screen it opens. */
    private static Intent topUp(Intent screen, String amount) {
        // Builds the form from the given intent, so the same helper serves both the application's
        // first top-up and a card's top-up.
        BririMexCardFirstTopUpActivity form = Robolectric.buildActivity(BririMexCardFirstTopUpActivity.class, screen).setup().get();
        View root = form.getWindow().getDecorView();
        // Waits until the amount field can be typed into, since the form fills in after setup.
        Backend.await(() -> Screen.type(root, "Amount", amount));
        Screen.tap(root, "Continue");
        return SignInTest.started(OrderSuccessActivity.class);
    }

    @Test
    public void firstTopUpIssuesTheCardAndTheHomeTopsItUp() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.signIn();
            // The "topup" step ends after the delivery-address confirmation: the application
            // exists but has no first top-up, so the form's top-up here is what issues the card.
            CardsOnboardingTest.cardLife("topup");
            Intent success = topUp(new Intent().putExtra("applicationId", "1001"), "2000");
            // The message shows the amount with grouping and two decimals, and the last four
            // digits of the newly issued card.
            String message = "NGN 2,000.00 was added to your physical card ending 0023.";
            assertEquals(message, success.getStringExtra("bundleSuccessMessage"));

            // Sets the card's PIN straight through the backend, as cardLife's "active" step does,
            // so the home shows the balance rather than the activation prompt.
            CardsOnboardingTest.call("pay/api/v2/cards/activation/form", "{\"card_id\": 1002, \"form\":{\"payload\":"
                    + "{\"pin\":\"1234\",\"pin_confirmation\":\"1234\"},\"form_segments\":[{\"step\":\"1\"}]}}");
            BririMexCardActivity cards = Robolectric.buildActivity(BririMexCardActivity.class).setup().get();
            Backend.await(() -> CardsOnboardingTest.texts(cards).contains("NGN 2,000.00"));
            cards.findViewById(com.galtetia.one.R.id.homepage_top_up_card_bg).performClick();
            Intent card = SignInTest.started(BririMexCardFirstTopUpActivity.class);
            // The home passes the card id as a string extra; that extra is what switches the form
            // to a card top-up.
            assertEquals("1002", card.getStringExtra("cardId"));
            topUp(card, "1000");
            assertTrue(backend.request("/pay/api/v2/cards/topup") != null);
            // The balance adds the two top-ups: 2,000 + 1,000 gives "3,000.00".
            assertTrue(CardsOnboardingTest.get("pay/api/v2/cards/1002/balance").contains("\"amount\":\"3,000.00\""));
        }
    }

    @Test
    public void noPaymentSuccessReturnsToTheCard() {
        // Only the country settings are needed here; this test makes no backend calls and does not
        // sign in.
        CardsOnboardingTest.countrySettings();
        GaltetiaCardNoPaymentSuccess activity = Robolectric.buildActivity(GaltetiaCardNoPaymentSuccess.class).setup().get();
        activity.findViewById(ViewIds.no_payment_success_button).performClick();
        // The button must start the cards home and finish the success screen, leaving the card as
        // the next screen.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BririMexCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
