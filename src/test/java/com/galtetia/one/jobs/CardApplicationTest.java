package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.cards.models.JPCardApplication;
import com.galtetia.one.cards.models.JPCardApplicationStep;
import com.galtetia.one.cards.ui.CardsApplicationStatusActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 18: a card application's status, and cancelling it. */
@RunWith(AppRunner.class)
public class CardApplicationTest {

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void statusShowsStepsAndCancelSendsTheApplication() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.countrySettings();
            backend.on("/pay/api/v2/applications/cancel", "{\"id\":\"42\",\"status\":\"cancelled\"}");
            JPCardApplication application = new JPCardApplication("42", "delivery_address",
                    Arrays.asList(new JPCardApplicationStep(true, "PERSONAL_DETAILS", "Details"),
                            new JPCardApplicationStep(false, "DELIVERY_ADDRESS", "Address")), null);
            CardsApplicationStatusActivity activity = Robolectric.buildActivity(CardsApplicationStatusActivity.class,
                    new Intent().putExtra("application", application)).setup().get();
            LinearLayout steps = activity.findViewById(ViewIds.card_application_status_steps_container);
            assertEquals(2, steps.getChildCount());

            activity.findViewById(ViewIds.card_application_status_cancel_button).performClick();
            Backend.await(activity::isFinishing);
            assertTrue(backend.request("/pay/api/v2/applications/cancel").getBody().readUtf8().contains("42"));
        }
    }
}
