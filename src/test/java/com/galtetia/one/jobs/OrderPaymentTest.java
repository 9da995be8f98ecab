/*
 * Tests the order and payment paths against the Backend server, mixing screens built by
 * Robolectric with direct HTTP calls made in the signed-in session. signIn signs in through the
 * account screen, and call sends a request with the session's access token, returning the body or,
 * for a redirect, its Location. buy creates a purchase and returns its hash, and next builds the
 * screen of a class from the intent the app started. The static helpers are shared: NfcMeterTest
 * creates its order with them. The tests cover a wallet payment, a hosted checkout that returns
 * through the pay callback, the confirmation's redirect and the success screen.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import app.core.FormPresenter;
import app.core.FormService;
import app.core.SessionManager;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Device;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.activity.OrderSuccessActivity;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;
import com.galtetia.one.model.DynamicUrl;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 7: the order summary, the payment (wallet, hosted checkout) and the order's result. */
@RunWith(AppRunner.class)
@Config(shadows = Device.Browser.class)
public class OrderPaymentTest {

    /** The answers of the airtime form: 500 to a phone. */
    static final String AIRTIME = "{\"payload\":{\"phone\":\"08012345678\",\"amount\":\"NGN_500\"}";
    /**
     * The base of the app's API for the NG country; each call appends a versioned path.
     */
    private static final String API = "http://localhost:8080/ng/one/";
    /**
     * Redirects are not followed, so call can return the Location of a redirect, which the
     * checkout test uses as the bank's callback address.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().followRedirects(false).build();

    /** The user signs in on the account screen (the sign-in service's page, in the device's browser). */
    static void signIn() throws Exception {
        // A country and a browser must be ready before the account screen opens, since the sign-in
        // page opens in the device's browser.
        SignInTest.pickCountry();
        SignInTest.installBrowser();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        SignInTest.signIn(account, "ada@localhost", "Secret123");
        // Sign-in ends asynchronously; the session is awaited before any call needs its token.
        Backend.await(SessionManager::isLoggedIn);
    }

    /** A request of the signed-in user's session (to the app's API or the payment pages); its answer's body. */
    static String call(Request.Builder request) throws Exception {
        // The x-session-id header comes from the token the app stored at sign-in, so signIn must
        // have run first.
        try (Response answer = HTTP.newCall(request.header("x-session-id", FormPresenter.getTokenInfo().getAccessToken()).build()).execute()) {
            // For a redirect, the Location header is returned instead of the body; the try block
            // closes the response either way.
            return answer.isRedirect() ? answer.header("Location") : answer.body().string();
        }
    }

    /** An order of the signed-in user, made with the app's purchase request (the form's answers, how it is paid): its hash. */
    static String buy(String service, String answers, String method) throws Exception {
        // The answers are the form's JSON without its closing brace, and here the method is added
        // and the object closed: AIRTIME with "wallet" gives
        // {"payload":{...},"payment_method_id":"wallet"}.
        String order = call(new Request.Builder().url(API + "v3/utilities/order/create-purchase/" + service)
                .post(RequestBody.create(answers + ",\"payment_method_id\":\"" + method + "\"}", MediaType.get("application/json"))));
        // The order's hash is read from response.purchase_hash.
        return JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("response").get("purchase_hash").getAsString();
    }

    /** The next screen of that class the app started, created as Android creates it. */
    static <T extends Activity> T next(Class<T> screen) {
        // SignInTest.started supplies the intent the app started for that class, so the screen
        // gets the extras the app gave it.
        return Robolectric.buildActivity(screen, SignInTest.started(screen)).setup().get();
    }

    @Test
    public void paidFromTheWalletTheOrderIsConfirmedAndTheBalanceFollows() throws Exception {
        try (Backend backend = new Backend()) {
            signIn();
            // Play services are installed for the device check that comes before the purchase.
            Device.installPlayServices();
            // The answered form asks for its summary, as its Continue does.
            FormService.getOrderSummary(null, false, "airtime", AIRTIME + "}", "", true, false, new DynamicUrl());
            // The summary is the screen that getOrderSummary started.
            OrderSummaryActivity summary = next(OrderSummaryActivity.class);
            View screen = summary.getWindow().getDecorView();
            // The form's NGN_500 shows as NGN 500.00.
            assertTrue(Screen.texts(screen).contains("NGN 500.00"));
            // The wallet shows its balance once the backend gave it.
            Backend.await(() -> Screen.tap(screen, "Wallet balance (NGN 5,000.00)"));
            // A second of posted work runs after the wallet is chosen, before the action is
            // tapped.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Screen.tap(screen, "order_summary_action");

            // The device check, then the purchase: paid from the wallet, the order needs no checkout.
            OrderConfirmation confirmation = next(OrderConfirmation.class);
            Backend.await(() -> confirmation.findViewById(R.id.view_receipt_button).getVisibility() == View.VISIBLE);
            // The purchase request recorded by the backend names the wallet as the payment method.
            assertTrue(backend.request("/create-purchase/airtime").getBody().readUtf8().contains("\"payment_method_id\":\"wallet\""));
            // The balance falls from 5,000.00 by the 500 order to 4500.00.
            assertTrue(call(new Request.Builder().url(API + "v1/balance")).contains("\"4500.00\""));
        }
    }

    @Test
    public void theCheckoutPaidInTheBankAppReturnsThroughThePayCallback() throws Exception {
        try (Backend backend = new Backend()) {
            signIn();
            // The online method needs the hosted checkout, so the order is created directly with
            // it.
            String hash = buy("airtime", AIRTIME, "online");
            // The extras are the checkout's start address, the return address that ends the
            // payment, the order's hash and service, and the whitelisted domains.
            Intent checkout = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                    .putExtra("URL", "http://localhost:8080/pay/checkout/" + hash).putExtra("ReturnUrl", "http://localhost:8080/pay/return")
                    .putExtra("bundleOrderCode", hash).putExtra("bundleOrderServiceKey", "airtime")
                    .putStringArrayListExtra("whitelistedDomains", new ArrayList<>(Arrays.asList("127.0.0.1")));
            ActivityController<WebviewActivity> web = Robolectric.buildActivity(WebviewActivity.class, checkout).setup();

            // The bank's page (in the device's browser) approves the payment and sends the browser to the app's pay callback.
            String callback = call(new Request.Builder().url("http://127.0.0.1:8080/pay/bank/" + hash).post(RequestBody.create(new byte[0])));
            // The bank's redirect becomes the browsable view intent a browser would send, so the
            // package manager can tell which screen takes it.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).addCategory(Intent.CATEGORY_BROWSABLE);
            ActivityInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
            assertEquals(WebviewActivity.class.getName(), taker.name);
            // The screen is single-top, so the open checkout receives the callback through
            // newIntent instead of a second instance starting.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, taker.launchMode);
            web.newIntent(link);
            WebView page = web.get().findViewById(R.id.webview);
            String complete = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
            // Handling the callback loads the completion page of the same order.
            assertEquals("http://localhost:8080/pay/complete/" + hash, complete);

            // That page sends the web view to the return address: the order is confirmed.
            org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, call(new Request.Builder().url(complete)));
            // The address handed to the web view client above is the one the completion page
            // redirects to, the return address, and it starts the confirmation for this order.
            OrderConfirmation confirmation = next(OrderConfirmation.class);
            assertEquals(hash, OrderConfirmation.orderCode);
            // Both the confirm-payment request and the receipt button are awaited, since the
            // confirmation does both asynchronously.
            Backend.await(() -> backend.request("/confirm-payment/" + hash) != null);
            Backend.await(() -> confirmation.findViewById(R.id.view_receipt_button).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void closingTheConfirmationOpensTheRedirectTheOrderCameWith() throws Exception {
        try (Backend backend = new Backend()) {
            TransactionsTest.chooseCountry();
            // The redirect travels as a DynamicUrl extra; closing the confirmation hands it on to
            // the web view under dynamic_url.
            DynamicUrl after = new DynamicUrl();
            after.setRedirectTo("http://localhost:8080/web/thanks");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmation.class)
                    .putExtra("bundleOrderCode", "H1").putExtra("bundleOrderServiceKey", "airtime").putExtra("redirect_after_success", after);
            OrderConfirmation confirmation = Robolectric.buildActivity(OrderConfirmation.class, intent).setup().get();
            confirmation.findViewById(R.id.start_button).performClick();
            Intent web = SignInTest.started(WebviewActivity.class);
            assertEquals("http://localhost:8080/web/thanks", ((DynamicUrl) web.getParcelableExtra("dynamic_url")).getRedirectTo());
        }
    }

    @Test
    public void successScreenShowsTheOrderAndTheServicesNextStep() throws Exception {
        try (Backend backend = new Backend()) {
            TransactionsTest.chooseCountry();
            // The bundle the purchase hands on when the checkout is skipped (FormService.createPurchase).
            Bundle extras = new Bundle();
            // These extras mirror those the purchase hands on when the checkout is skipped;
            // NO_PAYMENT marks such an order.
            extras.putString("bundleOrderServiceKey", "airtime");
            extras.putString("bundleOrderCode", "PH42");
            extras.putString("bundleServiceTitle", "Airtime");
            extras.putString("SuccessMessage", "");
            extras.putString("backTo", "");
            extras.putBoolean("NO_PAYMENT", true);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSuccessActivity.class).putExtras(extras);
            OrderSuccessActivity activity = Robolectric.buildActivity(OrderSuccessActivity.class, intent).setup().get();

            // The order code given in the extras, PH42, shows unchanged.
            assertEquals("PH42", ((TextView) activity.findViewById(R.id.order_success_code)).getText().toString());
            Button action = activity.findViewById(R.id.order_success_action);
            // The action's label depends on the service's details from the backend, so it is
            // awaited; the distributors/services/airtime request checked at the end shows that the
            // fetch was made.
            Backend.await(() -> "Buy again".contentEquals(action.getText()));
            assertEquals(View.VISIBLE, action.getVisibility());
            // The loading view is hidden once the action is ready.
            assertEquals(View.GONE, activity.findViewById(R.id.order_success_loading).getVisibility());
            assertNotNull(backend.request("distributors/services/airtime"));
        }
    }
}
