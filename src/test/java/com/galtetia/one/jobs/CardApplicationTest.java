/*
 * Walks the whole card flow in one test, building each screen from the intent the previous screen
 * started, as returned by SignInTest.started. Server state is prepared through
 * CardsOnboardingTest: a signed-in user, an approved card life stage, and an application created
 * by a direct API call, so the cards home opens on an application in progress. After the status
 * screen cancels it, the test goes through the products, the details, the address change and
 * confirmation, finding and tapping views by their text through Screen. The event bus is forgotten
 * after the test, as in the other cards tests.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.BririMexCardFirstTopUpActivity;
import com.galtetia.one.cards.ui.CardsApplicationStatusActivity;
import com.galtetia.one.cards.ui.CardsApplicationDetailsActivity;
import com.galtetia.one.cards.ui.CardsChangeAddressActivity;
import com.galtetia.one.cards.ui.CardsConfirmAddressActivity;
import com.galtetia.one.cards.ui.CardsProductActivity;
import com.galtetia.one.cards.ui.CardsProductDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 16 and 18: the cards home shows an application in progress with its steps, which the user
 * cancels; then the card products and a product's details, whose application asks the card's
 * details, then the delivery address, which the user changes and confirms, then the first top-up.
 */
@RunWith(AppRunner.class)
public class CardApplicationTest {

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void applicationCancelledThenAProductAppliedForAsksItsDetailsThenTheAddressThenTheFirstTopUp() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.signIn();
            CardsOnboardingTest.cardLife("approved");
            // An application for product id 2 is created through the API before the cards home
            // opens, so the home has one in progress to show.
            CardsOnboardingTest.call("pay/api/v2/applications", "{\"product_id\": 2}");
            BririMexCardActivity cards = Robolectric.buildActivity(BririMexCardActivity.class).setup().get();
            // The tap is inside the wait, so it is retried until a view with that text exists and
            // the tap succeeds.
            Backend.await(() -> Screen.tap(cards.getWindow().getDecorView(), "Request card"));
            CardsApplicationStatusActivity status = Robolectric.buildActivity(CardsApplicationStatusActivity.class,
                    SignInTest.started(CardsApplicationStatusActivity.class)).setup().get();
            // Three step rows are expected for this application.
            assertEquals(3, ((LinearLayout) status.findViewById(ViewIds.card_application_status_steps_container)).getChildCount());
            status.findViewById(ViewIds.card_application_status_cancel_button).performClick();
            Backend.await(status::isFinishing);
            // The cancellation is checked on the backend: the applications listing must now hold a
            // CANCELLED status.
            assertTrue(CardsOnboardingTest.get("pay/api/v2/applications").contains("\"status\":\"CANCELLED\""));

            CardsProductActivity products = Robolectric.buildActivity(CardsProductActivity.class).setup().get();
            RecyclerView list = products.findViewById(ViewIds.cards_products_recycler);
            // The list needs both an adapter and visibility before its items are counted, so a
            // list still hidden while loading is not counted.
            Backend.await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
            assertEquals(3, list.getAdapter().getItemCount());
            Backend.await(() -> Screen.tap(list, "Physical card"));
            CardsProductDetailsActivity product = Robolectric.buildActivity(CardsProductDetailsActivity.class,
                    SignInTest.started(CardsProductDetailsActivity.class)).setup().get();
            assertTrue(CardsOnboardingTest.texts(product).contains("We send the card to the address you confirm."));
            Screen.tap(product.getWindow().getDecorView(), "Apply");

            CardsApplicationDetailsActivity details = Robolectric.buildActivity(CardsApplicationDetailsActivity.class,
                    SignInTest.started(CardsApplicationDetailsActivity.class)).setup().get();
            // The details screen must show the cardholder name in capitals, labelled as the name
            // on the card.
            Backend.await(() -> CardsOnboardingTest.texts(details).contains("[Name on the card: ADA LOVELACE]"));
            Screen.tap(details.getWindow().getDecorView(), "Continue");

            ActivityController<CardsConfirmAddressActivity> confirm = Robolectric.buildActivity(CardsConfirmAddressActivity.class,
                    SignInTest.started(CardsConfirmAddressActivity.class)).setup();
            CardsConfirmAddressActivity address = confirm.get();
            Backend.await(() -> CardsOnboardingTest.texts(address).contains("12 Marina Road"));
            Screen.tap(address.getWindow().getDecorView(), "Change address");
            // The confirm screen is paused while the change screen is in front and resumed after
            // that screen finishes; only then is the new street awaited on it.
            confirm.pause();
            CardsChangeAddressActivity change = Robolectric.buildActivity(CardsChangeAddressActivity.class,
                    SignInTest.started(CardsChangeAddressActivity.class)).setup().get();
            // The text is typed into the field found by the label Street.
            Screen.type(change.getWindow().getDecorView(), "Street", "3 Broad Street");
            Screen.tap(change.getWindow().getDecorView(), "Save address");
            Backend.await(change::isFinishing);
            confirm.resume();
            Backend.await(() -> CardsOnboardingTest.texts(address).contains("3 Broad Street"));
            Screen.tap(address.getWindow().getDecorView(), "Confirm address");
            // Confirming starts the first top-up with the application id as a string extra, here
            // 1002.
            assertEquals("1002", SignInTest.started(BririMexCardFirstTopUpActivity.class).getStringExtra("applicationId"));
        }
    }
}
