package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.utility.WebViewInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 13: a web page calls the app's JavaScript bridge (window.AndroidInterface) and the app acts. */
@RunWith(AppRunner.class)
public class WebBridgeTest {

    @Test
    public void pageWithTheCodeFieldMakesTheAppAskForSmsAccessThenListen() throws Exception {
        try (Backend backend = new Backend()) {
            Application app = ApplicationProvider.getApplicationContext();
            Intent page = new Intent(app, WebviewActivity.class).putExtra("URL", "http://localhost:8080/web/checkout");
            // An empty saved state: Robolectric's WebView can't restore from none, as onCreate asks.
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup(new Bundle()).get();
            WebView webView = web.findViewById(R.id.webview);

            // The app's script on the bank's code page found the code field and says so through the bridge.
            ((WebViewInterface) Shadows.shadowOf(webView).getJavascriptInterface("AndroidInterface"))
                    .isElementPresent("field-otp-code-Verve-GenericOtp");
            ShadowLooper.idleMainLooper();

            // No SMS access yet: the user is asked first, and accepting asks Android for it.
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(web).getLastRequestedPermission();
            assertEquals(Manifest.permission.RECEIVE_SMS, request.requestedPermissions[0]);

            Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
            web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, web.findViewById(R.id.webview_sms_listener_container).getVisibility());
        }
    }
}
