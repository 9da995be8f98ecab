package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.cards.ui.CardsProductActivity;
import com.galtetia.one.cards.ui.CardsProductDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 16: card onboarding, the card products and a product's details. */
@RunWith(AppRunner.class)
public class CardsOnboardingTest {

    static final String PRODUCTS = "{\"products\":["
            + "{\"id\":\"p1\",\"title\":\"Virtual card\",\"available\":true,\"product_details\":[]},"
            + "{\"id\":\"p2\",\"title\":\"Gold card\",\"available\":false}]}";

    /** The device's id, the remote settings the splash screen sets up, and the country chosen on the first run. */
    static void countrySettings() {
        com.google.android.gms.tasks.Task<Void> defaults = com.google.firebase.remoteconfig.FirebaseRemoteConfig
                .getInstance().setDefaultsAsync(com.galtetia.one.android.R.xml.remote_config_defaults);
        Backend.await(defaults::isComplete);
        app.core.PreferenceStore.putString("countryCode", "NG");
        android.provider.Settings.Secure.putString(androidx.test.core.app.ApplicationProvider.getApplicationContext()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    static void forgetEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @org.junit.After
    public void after() throws Exception {
        forgetEventBus();
    }

    @Test
    public void productsListsTheAvailableOnes() throws Exception {
        try (Backend backend = new Backend()) {
            countrySettings();
            backend.on("/pay/api/v2/products", PRODUCTS);
            CardsProductActivity activity = Robolectric.buildActivity(CardsProductActivity.class,
                    new Intent().putExtra("type", "virtual")).setup().get();
            RecyclerView list = activity.findViewById(ViewIds.cards_products_recycler);
            Backend.await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
            assertEquals(1, list.getAdapter().getItemCount());
            assertNotNull(backend.request("/pay/api/v2/products?type=virtual"));
        }
    }

    @Test
    public void productsErrorShowsTheEmptyState() throws Exception {
        try (Backend backend = new Backend()) {
            countrySettings();
            backend.on("/pay/api/v2/products", 500, "{\"code\":\"PRODUCTS_UNAVAILABLE\"}");
            CardsProductActivity activity = Robolectric.buildActivity(CardsProductActivity.class).setup().get();
            View empty = activity.findViewById(ViewIds.empty_products_container);
            Backend.await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(ViewIds.cards_products_recycler).getVisibility());
            assertNotNull(backend.request("/pay/api/v2/products"));
        }
    }
}
