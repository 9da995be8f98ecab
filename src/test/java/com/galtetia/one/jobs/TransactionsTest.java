package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import app.core.PreferenceStore;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.activity.TransactionsListActivity;
import com.galtetia.one.android.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 8: the user's transactions, their detail with receipt, and the repeat order. */
@RunWith(AppRunner.class)
public class TransactionsTest {

    static final String TRANSACTION = "{\"order_hash\":\"h1\",\"order_status\":\"COMPLETED\","
            + "\"created_at\":\"2026-12-01 10:30:00\",\"service_name\":\"Airtime\",\"service_key\":\"airtime\","
            + "\"destination\":\"0700111222\",\"repeatable\":true,\"receipt_sid\":\"r1\","
            + "\"order_details\":[{\"label\":\"Phone\",\"value\":\"0700111222\"}],\"order_additional_details\":[],\"payment_details\":[{\"label\":\"Total\",\"style\":\"primary\",\"value\":\"10.00\"}]}";

    static String envelope(String payload) {
        return "{\"CODE\":\"OK\",\"response\":" + payload + "}";
    }

    /** Each test is a fresh app process: the app installs its default event bus again. */
    @After
    public void endProcess() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A device that has chosen its country (a device always has an Android id). */
    static void chooseCountry() {
        PreferenceStore.putString("countryCode", "NG");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    @Test
    public void listShowsTheUsersTransactions() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/one/v3/user/transactions", envelope("{\"results\":[" + TRANSACTION + "],\"total\":\"1\"}"));
            chooseCountry();
            TransactionsListActivity activity = Robolectric.buildActivity(TransactionsListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.transaction_list_recycler_view);
            Backend.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals("Airtime", ((TextView) row.findViewById(R.id.transaction_item_name)).getText().toString());
            assertEquals("10.00", ((TextView) row.findViewById(R.id.transaction_item_amount)).getText().toString());
            assertEquals("01/12/2026 10:30", ((TextView) row.findViewById(R.id.transaction_item_date)).getText().toString());
            assertNotNull(backend.request("page=1"));

            // A tap on the row opens the transaction's detail.
            row.performClick();
            Intent detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TransactionActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(detail.getStringExtra("bundleTransaction").contains("\"order_hash\":\"h1\""));
        }
    }
}
