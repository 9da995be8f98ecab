package com.galtetia.one.jobs;

import static org.junit.Assert.assertNotNull;

import androidx.viewpager2.widget.ViewPager2;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.cards.ui.BririMexManageCardsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 20: managing a card: the user's cards, their details, block and unblock. */
@RunWith(AppRunner.class)
public class CardManageTest {

    static final String CARDS = "{\"cards\":[{\"id\":\"c1\",\"is_primary\":true,\"active\":true,"
            + "\"status\":\"active\",\"blocked\":false,\"last_digits\":\"4242\"}]}";

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void manageCardsLoadsTheUsersCards() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.countrySettings();
            backend.on("/pay/api/v2/cards", CARDS);
            BririMexManageCardsActivity activity = Robolectric.buildActivity(BririMexManageCardsActivity.class).setup().get();
            ViewPager2 pager = activity.findViewById(ViewIds.cards_manage_content_pager);
            Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1);
            assertNotNull(backend.request("/pay/api/v2/cards"));
        }
    }
}
