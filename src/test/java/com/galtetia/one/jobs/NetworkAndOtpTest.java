/*
 * Covers two device signals: SMS one-time codes that the web checkout has asked for, and
 * connectivity changes seen by the splash. checkoutListeningForOtp opens the checkout and calls
 * the page's JavaScript interface as the page would, which shows the SMS listener container. Each
 * SMS test then delivers messages through Device.receiveSms and reads the last URL loaded into the
 * web view, where a filled code appears as a javascript: URL that holds the code in quotes. The
 * network test switches the shadow ConnectivityManager's active network, broadcasts the
 * connectivity action, and then reads NetworkStateReceiver's static connected flag and the splash
 * layout.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import app.core.PreferenceStore;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Device;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.receiver.NetworkStateReceiver;
import com.galtetia.one.utility.WebViewInterface;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 24: the network state reaches the screens; a bank OTP read from SMS fills the web checkout. */
@RunWith(AppRunner.class)
public class NetworkAndOtpTest {

    /** The web checkout, whose page has asked the app to listen for the SMS of the bank's sender. */
    private static WebviewActivity checkoutListeningForOtp(String sender) {
        // The country code must be in the preference store before the checkout is built.
        PreferenceStore.putString("countryCode", "NG");
        Application app = ApplicationProvider.getApplicationContext();
        // RECEIVE_SMS as the user grants it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Intent checkout = new Intent(app, WebviewActivity.class)
                .putExtra("URL", "http://localhost:8080/web/checkout");
        // An empty saved state: Robolectric's WebView can't restore from none, as onCreate asks.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, checkout).setup(new Bundle()).get();
        // The object registered as AndroidInterface is the one the page's scripts call, so calling
        // listenForOtp on it stands in for the page's request.
        WebView webView = web.findViewById(R.id.webview);
        ((WebViewInterface) Shadows.shadowOf(webView).getJavascriptInterface("AndroidInterface"))
                .listenForOtp(sender);
        // Running the posted UI work makes the listener container visible before the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview_sms_listener_container).getVisibility());
        return web;
    }

    @Test
    public void bankOtpFromSmsIsFilledIntoTheWebCheckout() throws Exception {
        try (Backend backend = new Backend()) {
            WebviewActivity web = checkoutListeningForOtp("SafeToken");
            WebView webView = web.findViewById(R.id.webview);
            // The code 482913 is taken from the message text and handed to the page as a quoted
            // string, so the loaded URL contains "482913" with its quotes.
            Device.receiveSms("SafeToken", "Your code is 482913. Do not share it");
            ShadowLooper.idleMainLooper();
            String filled = Shadows.shadowOf(webView).getLastLoadedUrl();
            assertTrue(filled, filled.startsWith("javascript:") && filled.contains("\"482913\""));
            // The listener container hides once a code has been delivered.
            assertEquals(View.GONE, web.findViewById(R.id.webview_sms_listener_container).getVisibility());

            // Only the first outcome of a registration reaches the page.
            Device.receiveSms("SafeToken", "Your code is 777777");
            // The second SMS leaves the last loaded URL as it was, because the registration
            // already ended with the first code.
            assertFalse(Shadows.shadowOf(webView).getLastLoadedUrl().contains("777777"));
        }
    }

    @Test
    public void aCodeInTheSecondPartOfALongSmsIsFilled() throws Exception {
        try (Backend backend = new Backend()) {
            WebView webView = checkoutListeningForOtp("SafeToken").findViewById(R.id.webview);
            // The code sits only in the second of the two parts, so this checks that both parts
            // are read as one message.
            Device.receiveSms("SafeToken", "Your one-time code for the payment at your bank follows", "in this part: 482913");
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("\"482913\""));
        }
    }

    @Test
    public void aCodeFromTheSenderThePageNamesIsFilled() throws Exception {
        try (Backend backend = new Backend()) {
            // The sender that counts is the one the page named, here a different one from the
            // other tests.
            WebView webView = checkoutListeningForOtp("MyBank").findViewById(R.id.webview);
            Device.receiveSms("MyBank", "Your code is 482913.");
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().contains("\"482913\""));
        }
    }

    @Test
    public void smsFromAnotherSenderFillsNothing() throws Exception {
        try (Backend backend = new Backend()) {
            WebView webView = checkoutListeningForOtp("SafeToken").findViewById(R.id.webview);
            // The message from the other sender is the registration's first outcome, so the later
            // message from the named sender fills nothing either.
            Device.receiveSms("MyBank", "Your code is 482913.");
            Device.receiveSms("SafeToken", "Your code is 482913.");
            assertFalse(Shadows.shadowOf(webView).getLastLoadedUrl().contains("482913"));
        }
    }

    @Test
    public void losingAndRegainingTheNetworkSwitchesTheSplashLayout() throws Exception {
        try (Backend backend = new Backend()) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The flag starts true under the default network of the run.
            assertTrue(NetworkStateReceiver.connected);
            ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Going offline is shown by a null active network together with EXTRA_NO_CONNECTIVITY
            // in the broadcast.
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            // The main looper is advanced by 600 ms rather than just idled, so work posted with a
            // delay up to that long also runs before the layout is checked.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertFalse(NetworkStateReceiver.connected);
            // Offline, the splash's layout has no splash_loading view; it comes back with the
            // network.
            assertNull(splash.findViewById(R.id.splash_loading));

            // A connected Wi-Fi network is set as active, so the plain connectivity broadcast that
            // follows reports a connection.
            Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertTrue(NetworkStateReceiver.connected);
            assertNotNull(splash.findViewById(R.id.splash_loading));
        }
    }
}
