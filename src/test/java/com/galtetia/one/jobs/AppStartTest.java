/*
 * Tests where the splash screen routes: to country selection on a first run, to the home screen
 * once a country is chosen, and to a transaction or the home screen when opened from a push. The
 * static package-private helpers prepare Remote Config state and collect started intents, and
 * other tests in the package can call them. remoteSettings merges overrides into the current
 * values and marks them freshly fetched. nextStarted waits until a supplier of started intents
 * yields one.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.CountrySelectionActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the app starts at the splash screen; on the first run it asks for the country. */
@RunWith(AppRunner.class)
public class AppStartTest {

    /**
     * The remote settings were fetched within the fetch interval, as on a device that fetched
     * them before: Remote Config answers the splash screen's fetch from its cache.
     */
    static void remoteConfigFetchedRecently() {
        Context context = ApplicationProvider.getApplicationContext();
        String appId = FirebaseApp.getInstance().getOptions().getApplicationId();
        // The preference file name is built from the Firebase application id. commit writes
        // synchronously, so the fetch time is stored before the splash screen runs.
        context.getSharedPreferences("frc_" + appId + "_firebase_settings", Context.MODE_PRIVATE)
                .edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis()).commit();
    }

    /** The remote settings as fetched: the bundled ones with the given keys and values. */
    static void remoteSettings(String... keysAndValues) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> values = new HashMap<>();
        // Every current value is copied as a string first, so keys not named in the arguments keep
        // their values once the defaults are replaced.
        config.getAll().forEach((key, value) -> values.put(key, value.asString()));
        // Arguments come in key, value pairs: remoteSettings("a", "1", "b", "2") puts a=1 and b=2.
        // With an odd count, the last i + 1 is out of bounds and the call throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Task<Void> set = config.setDefaultsAsync(values);
        // setDefaultsAsync completes on a Task, so waiting keeps later reads from seeing the old
        // values.
        Backend.await(set::isComplete);
        remoteConfigFetchedRecently();
    }

    /** Waits for the next activity started from the given source and returns its intent. */
    static Intent nextStarted(Supplier<Intent> source) {
        // A one-element array lets the lambda keep the intent it saw, since a lambda cannot assign
        // a local. The same get() call both tests and captures the intent, so an intent taken from
        // the queue is not lost.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = source.get()) != null);
        return next[0];
    }

    @Test
    public void firstRunAsksForTheCountry() throws Exception {
        try (Backend backend = new Backend()) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = Shadows.shadowOf(splash);
            Intent next = nextStarted(shadow::getNextStartedActivity);
            assertEquals(CountrySelectionActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void choosingACountryOpensTheHome() throws Exception {
        try (Backend backend = new Backend()) {
            // Unlike the first-run test, the fetch is marked recent before the splash screen
            // starts.
            remoteConfigFetchedRecently();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = Shadows.shadowOf(splash);
            Intent selection = nextStarted(shadow::getNextStartedActivity);
            assertEquals(CountrySelectionActivity.class.getName(), selection.getComponent().getClassName());

            CountrySelectionActivity countries =
                    Robolectric.buildActivity(CountrySelectionActivity.class, selection).setup().get();
            RecyclerView list = countries.findViewById(R.id.country_recycler);
            // The list is measured and laid out by hand so its item views exist; without a layout
            // pass, getChildAt(1) below would return null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // Tapping select before any country is picked must leave the screen open.
            countries.findViewById(R.id.select_country_button).performClick();
            assertFalse(countries.isFinishing());
            // The second item is chosen; the stored code below shows it is KE.
            list.getChildAt(1).performClick();
            countries.findViewById(R.id.select_country_button).performClick();
            assertTrue(countries.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(countries).getResultCode());
            assertEquals("KE", PreferenceStore.getString("countryCode"));

            // The splash screen receives the selection's OK result as if from
            // startActivityForResult. The home screen is then started through the application
            // context, so that context's shadow is queried.
            shadow.receiveResult(selection, Activity.RESULT_OK, null);
            Application app = ApplicationProvider.getApplicationContext();
            Intent home = nextStarted(Shadows.shadowOf(app)::getNextStartedActivity);
            assertEquals(HomeView.class.getName(), home.getComponent().getClassName());
        }
    }

    /** The splash screen opened from a push of the given type, the country chosen before. */
    private static SplashActivity openedFromPush(String type) {
        // A stored country code stands for a country chosen earlier, so the routing follows the
        // push extras rather than asking for a country.
        PreferenceStore.putString("countryCode", "NG");
        Bundle data = new Bundle();
        data.putString("notification_type", type);
        data.putString("service_name", "Airtime");
        data.putString("order_status", "COMPLETED");
        data.putString("order_hash", "h4sh-42");
        // The push fields travel as a Bundle under the bundleData extra.
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class)
                .putExtra("bundleData", data);
        return Robolectric.buildActivity(SplashActivity.class, push).setup().get();
    }

    @Test
    public void orderPushOpensThatTransaction() throws Exception {
        try (Backend backend = new Backend()) {
            SplashActivity splash = openedFromPush("type_order_detail");
            Intent next = nextStarted(Shadows.shadowOf(splash)::getNextStartedActivity);
            assertEquals(TransactionActivity.class.getName(), next.getComponent().getClassName());
            // The transaction extra is a string that must carry the push's order hash.
            assertTrue(next.getStringExtra("bundleTransaction").contains("h4sh-42"));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void pushOfAnotherTypeOpensTheHome() throws Exception {
        try (Backend backend = new Backend()) {
            openedFromPush("type_broadcast");
            Application app = ApplicationProvider.getApplicationContext();
            Intent home = nextStarted(Shadows.shadowOf(app)::getNextStartedActivity);
            assertEquals(HomeView.class.getName(), home.getComponent().getClassName());
            // For a push type other than order detail, the push Bundle reaches the home screen
            // intact, with its order hash.
            assertEquals("h4sh-42", home.getBundleExtra("bundleData").getString("order_hash"));
        }
    }
}
