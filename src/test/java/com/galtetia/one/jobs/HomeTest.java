package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 4: the marketplace home shows the CMS sections of the country and their cards, from the
 * backend replacement, and a card opens its service.
 */
@RunWith(AppRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheCmsSectionsAndACardOpensItsForm() throws Exception {
        try (Backend backend = new Backend()) {
            DeepLinkTest.chooseCountry();
            HomeView home = Robolectric.buildActivity(HomeView.class).setup().get();
            // The country's sections, a section's own cards and the cards its endpoint lists.
            Backend.await(() -> Screen.texts(home.getWindow().getDecorView())
                    .containsAll(java.util.List.of("Pay bills", "Top-ups", "Airtime", "Electricity token")));

            // a tile that is not the first of its row
            Screen.tap(home.getWindow().getDecorView(), "Data");
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(FormActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("bills", next[0].getStringExtra("service"));
            assertEquals("data", next[0].getStringExtra("digital_service"));
        }
    }
}
