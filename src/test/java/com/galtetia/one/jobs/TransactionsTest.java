package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.BroadcastHelper;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.activity.TransactionsListActivity;
import com.galtetia.one.android.R;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/** Job 8: the user's transactions, their detail with receipt, and the repeat order. */
@RunWith(AppRunner.class)
public class TransactionsTest {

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
    public void listedOrderOpensItsDetailWithReceiptAndRepeat() throws Exception {
        try (Backend backend = new Backend()) {
            OrderPaymentTest.signIn();
            String hash = OrderPaymentTest.buy("airtime", OrderPaymentTest.AIRTIME, "wallet");
            TransactionsListActivity activity = Robolectric.buildActivity(TransactionsListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.transaction_list_recycler_view);
            Backend.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals("Airtime", ((TextView) row.findViewById(R.id.transaction_item_name)).getText().toString());
            assertEquals("NGN 500.00", ((TextView) row.findViewById(R.id.transaction_item_amount)).getText().toString());

            // A tap on the row opens the transaction's detail.
            row.performClick();
            ActivityController<TransactionActivity> detailScreen =
                    Robolectric.buildActivity(TransactionActivity.class, SignInTest.started(TransactionActivity.class)).setup();
            TransactionActivity detail = detailScreen.get();
            assertTrue(detail.getIntent().getStringExtra("bundleTransaction").contains("\"order_hash\":\"" + hash + "\""));

            // The receipt's address from the backend goes to the device's downloads.
            detail.findViewById(R.id.download_receipt).performClick();
            ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
            Backend.await(() -> downloads.getRequestCount() == 1);
            String receipt = Shadows.shadowOf(downloads.getRequest(0)).getUri().toString();
            assertTrue(OrderPaymentTest.call(new Request.Builder().url(receipt)).contains("Total: NGN 500.00"));

            // Buy again: the order's answers go to a new order summary.
            detail.findViewById(R.id.end_button_text).performClick();
            Intent summary = OrderPaymentTest.next(OrderSummaryActivity.class).getIntent();
            assertTrue(summary.getStringExtra("bundleOrderSummary").contains("\"value\":\"08012345678\""));
            assertTrue(backend.request("/transactions/repeat/" + hash) != null);

            // Back from the repeat's summary: the detail, with its order summary, shows again.
            Backend.await(() -> Screen.texts(detail.getWindow().getDecorView()).contains("Order reference"));
            detailScreen.pause().stop();
            detailScreen.restart().resume();
            assertTrue(Screen.texts(detail.getWindow().getDecorView()).containsAll(java.util.List.of(hash, "Download receipt")));

            // Once the detail is closed, a push about its order no longer has it fetch the order.
            detailScreen.pause().stop().destroy();
            long fetches = backend.requests.stream().filter(r -> r.getPath().endsWith("/transactions/" + hash)).count();
            Bundle push = new Bundle();
            push.putString("order_hash", hash);
            push.putString("order_status", "FAILED");
            BroadcastHelper.getInstance(detail).send(new Intent("FirebaseMessagingOrder").putExtra("bundleData", push));
            ShadowLooper.idleMainLooper();
            Thread.sleep(1000);
            assertEquals(fetches, backend.requests.stream().filter(r -> r.getPath().endsWith("/transactions/" + hash)).count());
        }
    }
}
