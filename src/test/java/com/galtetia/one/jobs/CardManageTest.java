/*
 * Drives one signed-in user's card from issued-but-inactive through activation, management and its
 * transaction list against a local Backend. CardsOnboardingTest's helpers bring the backend to the
 * issued card without the screens. The cards home starts the activation screen, and the test
 * captures that intent with SignInTest.started and builds the activity from it by hand; the manage
 * screen is opened the same way. Each block and unblock is checked on the switch and in the
 * backend's card list, so the screen and the server must agree after every toggle.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.cards.models.JPCard;
import com.galtetia.one.cards.ui.ActivateCardActivity;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.BririMexCardTransactionsListActivity;
import com.galtetia.one.cards.ui.BririMexManageCardsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 20: managing a card: the issued card is activated from the cards home (its PIN set), then
 * managed (its details, block and unblock), and its transactions listed.
 */
@RunWith(AppRunner.class)
public class CardManageTest {

    @org.junit.After
    public void after() throws Exception {
        // Clears EventBus's static default bus after each test, because the next test's app starts
        // anew and installs its own bus.
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void cardActivatedFromTheHomeIsBlockedUnblockedAndListsItsTopUp() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.signIn();
            // The "card" step stops just before "active": the card is issued with NGN 2,000 but
            // has no PIN yet, which is why the home offers to activate it.
            CardsOnboardingTest.cardLife("card");
            ActivityController<BririMexCardActivity> home = Robolectric.buildActivity(BririMexCardActivity.class).setup();
            BririMexCardActivity cards = home.get();
            Backend.await(() -> CardsOnboardingTest.texts(cards).contains("Activate your physical card"));
            Backend.await(() -> Screen.tap(cards.getWindow().getDecorView(), "Activate"));
            Intent activation = SignInTest.started(ActivateCardActivity.class);
            // The activation intent carries the card as a parcel; 1002 is the same card id that
            // cardLife's activation call uses.
            assertEquals("1002", ((JPCard) activation.getParcelableExtra("card")).getCardId());
            ActivateCardActivity activate = Robolectric.buildActivity(ActivateCardActivity.class, activation).setup().get();
            View form = activate.getWindow().getDecorView();
            // Typing is retried until the PIN field exists, since the form appears only after the
            // screen has loaded it; once it is shown, the second field needs no wait.
            Backend.await(() -> Screen.type(form, "PIN (4 digits)", "1234"));
            Screen.type(form, "PIN again", "1234");
            Screen.tap(form, "Activate");
            // The activation screen closes itself once the PIN is accepted, which marks the
            // activation as done.
            Backend.await(activate::isFinishing);

            // Pausing and resuming the home sends it through a resume again, after which it must
            // show the card's balance instead of the activation prompt.
            home.pause().resume();
            Backend.await(() -> CardsOnboardingTest.texts(cards).contains("NGN 2,000.00"));
            cards.findViewById(com.galtetia.one.R.id.homepage_manage_card_bg).performClick();
            // The manage screen is built from the intent that the manage click started.
            BririMexManageCardsActivity manage = Robolectric.buildActivity(BririMexManageCardsActivity.class,
                    SignInTest.started(BririMexManageCardsActivity.class)).setup().get();
            ViewPager2 pager = manage.findViewById(ViewIds.cards_manage_content_pager);
            // One page in the pager means the one issued card is listed.
            Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1);
            manage.findViewById(ViewIds.manage_cards_details_container).performClick();
            Backend.await(() -> CardsOnboardingTest.texts(manage).contains("5399 8300 0001 0023"));
            SwitchCompat lock = manage.findViewById(ViewIds.manage_cards_lock_switch);
            // The click goes to the lock container, not the switch; the switch then only reflects
            // the state, and the backend's list must show the card blocked.
            manage.findViewById(ViewIds.manage_cards_lock_container).performClick();
            Backend.await(lock::isChecked);
            assertTrue(CardsOnboardingTest.get("pay/api/v2/cards").contains("\"blocked\":true"));
            // A second click on the container unblocks the card, so both states are checked in one
            // run.
            manage.findViewById(ViewIds.manage_cards_lock_container).performClick();
            Backend.await(() -> !lock.isChecked());
            assertTrue(CardsOnboardingTest.get("pay/api/v2/cards").contains("\"blocked\":false"));

            // The transaction list writes the amount without a thousands separator ("NGN
            // 2000.00"), unlike the home's "NGN 2,000.00".
            BririMexCardTransactionsListActivity transactions = Robolectric.buildActivity(BririMexCardTransactionsListActivity.class).setup().get();
            Backend.await(() -> CardsOnboardingTest.texts(transactions).contains("NGN 2000.00"));
            assertTrue(CardsOnboardingTest.texts(transactions).contains("Top-up from your wallet"));
        }
    }
}
