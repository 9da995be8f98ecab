package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.OrderSuccessActivity;
import com.galtetia.one.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the order's result after its purchase. */
@RunWith(AppRunner.class)
public class OrderPaymentTest {

    @Test
    public void successScreenShowsTheOrderAndTheServicesNextStep() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/one/v3/utilities/distributors/services/airtime", TransactionsTest.envelope(
                    "{\"successful_order_redirect_label\":\"Buy again\",\"successful_order_redirect_type\":\"deeplink\","
                            + "\"successful_order_redirect_value\":\"galtetia://services/airtime\"}"));
            TransactionsTest.chooseCountry();
            // The bundle the purchase hands on when the checkout is skipped (FormService.createPurchase).
            Bundle extras = new Bundle();
            extras.putString("bundleOrderServiceKey", "airtime");
            extras.putString("bundleOrderCode", "PH42");
            extras.putString("bundleServiceTitle", "Airtime");
            extras.putString("SuccessMessage", "");
            extras.putString("backTo", "");
            extras.putBoolean("NO_PAYMENT", true);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSuccessActivity.class).putExtras(extras);
            OrderSuccessActivity activity = Robolectric.buildActivity(OrderSuccessActivity.class, intent).setup().get();

            assertEquals("PH42", ((TextView) activity.findViewById(R.id.order_success_code)).getText().toString());
            Button action = activity.findViewById(R.id.order_success_action);
            Backend.await(() -> "Buy again".contentEquals(action.getText()));
            assertEquals(View.VISIBLE, action.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.order_success_loading).getVisibility());
            assertNotNull(backend.request("distributors/services/airtime"));
        }
    }
}
