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
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.receiver.NetworkStateReceiver;
import com.galtetia.one.utility.WebViewInterface;
import java.io.ByteArrayOutputStream;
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

    /** An SMS-DELIVER PDU (GSM 7-bit, alphanumeric sender) as the radio hands it over. */
    private static byte[] smsPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                               // no service centre address
        pdu.write(0x04);                            // SMS-DELIVER
        byte[] address = packSeptets(sender);
        pdu.write((sender.length() * 7 + 3) / 4);   // address length in semi-octets
        pdu.write(0xD0);                            // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0);                               // protocol id
        pdu.write(0);                               // GSM 7-bit
        pdu.write(new byte[] {0x62, 0x21, 0x71, (byte) 0x80, 0, 0, 0}, 0, 7);
        byte[] text = packSeptets(body);
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    private static byte[] packSeptets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }

    private static void smsArrives(String sender, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu(sender, body)})
                .putExtra("format", "3gpp");
        ApplicationProvider.getApplicationContext().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    /** The web checkout, whose page has asked the app to listen for the bank's SMS. */
    private static WebviewActivity checkoutListeningForOtp() {
        PreferenceStore.putString("countryCode", "NG");
        Application app = ApplicationProvider.getApplicationContext();
        // RECEIVE_SMS as the user grants it; BROADCAST_SMS as the system, the SMS sender, holds it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS);
        Intent checkout = new Intent(app, WebviewActivity.class)
                .putExtra("URL", "http://localhost:8080/web/checkout");
        // An empty saved state: Robolectric's WebView can't restore from none, as onCreate asks.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, checkout).setup(new Bundle()).get();
        WebView webView = web.findViewById(R.id.webview);
        ((WebViewInterface) Shadows.shadowOf(webView).getJavascriptInterface("AndroidInterface"))
                .listenForOtp("SafeToken");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview_sms_listener_container).getVisibility());
        return web;
    }

    @Test
    public void bankOtpFromSmsIsFilledIntoTheWebCheckout() throws Exception {
        try (Backend backend = new Backend()) {
            WebviewActivity web = checkoutListeningForOtp();
            WebView webView = web.findViewById(R.id.webview);
            smsArrives("SafeToken", "Your code is 482913. Do not share it");
            ShadowLooper.idleMainLooper();
            String filled = Shadows.shadowOf(webView).getLastLoadedUrl();
            assertTrue(filled, filled.startsWith("javascript:") && filled.contains("\"482913\""));
            assertEquals(View.GONE, web.findViewById(R.id.webview_sms_listener_container).getVisibility());

            // Only the first outcome of a registration reaches the page.
            smsArrives("SafeToken", "Your code is 777777");
            assertFalse(Shadows.shadowOf(webView).getLastLoadedUrl().contains("777777"));
        }
    }

    @Test
    public void smsFromAnotherSenderFillsNothing() throws Exception {
        try (Backend backend = new Backend()) {
            WebView webView = checkoutListeningForOtp().findViewById(R.id.webview);
            smsArrives("MyBank", "Your code is 482913.");
            smsArrives("SafeToken", "Your code is 482913.");
            assertFalse(Shadows.shadowOf(webView).getLastLoadedUrl().contains("482913"));
        }
    }

    @Test
    public void losingAndRegainingTheNetworkSwitchesTheSplashLayout() throws Exception {
        try (Backend backend = new Backend()) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(NetworkStateReceiver.connected);
            ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);

            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertFalse(NetworkStateReceiver.connected);
            assertNull(splash.findViewById(R.id.splash_loading));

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
