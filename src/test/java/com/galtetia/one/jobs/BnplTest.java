/*
 * Checks that the buy-now-pay-later screen loads its web flow from the local website and that the
 * app takes over the page's sign-in link. find walks the view tree depth-first for the first
 * WebView. The test then gives the web view client a synthetic request for the sign-in link,
 * completes the AppAuth flow with the test credentials, and waits for the session cookie. After
 * each test, the cards tests' helper forgets the event bus.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.bnpl.presentation.main.BnplMainActivity;
import com.my.galtetia.activities.LoginActivity;
import java.util.Map;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Job 21: buy now, pay later opens its web flow under the country's website, whose sign-in link signs in through the app. */
@RunWith(AppRunner.class)
public class BnplTest {

    /**
     * The search goes depth-first in child order, so the first WebView found is returned. It
     * returns null while the tree has no WebView yet, and the caller waits that out.
     */
    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @org.junit.After
    public void after() throws Exception {
        CardsOnboardingTest.forgetEventBus();
    }

    @Test
    public void opensTheWebFlowWhoseSignInLinkSignsInThroughTheApp() throws Exception {
        try (Backend backend = new Backend()) {
            CardsOnboardingTest.countrySettings();
            SignInTest.pickCountry();
            SignInTest.installBrowser();
            // Frames come only as the looper's clock moves, so the page's endless spinner ends each idle.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            BnplMainActivity activity = Robolectric.buildActivity(BnplMainActivity.class).setup().get();
            // The web view is looked for only once the authorization object reports that it is
            // ready to start.
            Backend.await(() -> com.my.galtetia.core.MyGaltetia.INSTANCE.getAuthorization().isReadyToStart());
            WebView[] web = new WebView[1];
            Backend.await(() -> (web[0] = find(activity.getWindow().getDecorView())) != null);
            assertEquals("http://localhost:8080/web/bnpl/", Shadows.shadowOf(web[0]).getLastLoadedUrl());

            // The page's sign-in link, as the web view follows it.
            Uri link = Uri.parse("http://localhost:8080/web/bnpl/login?return_path=bnpl/");
            // The anonymous request mimics a main-frame GET triggered by a tap, with no headers. A
            // true result means the client handles the link itself instead of letting the web view
            // load it.
            assertTrue(Shadows.shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], new WebResourceRequest() {
                public Uri getUrl() { return link; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Map.of(); }
            }));
            // The user signs in on the sign-in service's page; the flow comes back signed in (the session cookie set).
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, SignInTest.started(LoginActivity.class)).setup().get();
            Intent browser = SignInTest.browserOf(login);
            // The browser intent carries the AppAuth request as JSON. Its URI is posted to the
            // sign-in page with the form, and the redirect back becomes an AuthorizationResponse
            // intent, delivered as the browser's result.
            AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(browser.getStringExtra("authRequest"));
            Uri back = SignInTest.browse(request.toUri(), new FormBody.Builder().add("email", "ada@localhost").add("password", "Secret123").build());
            Shadows.shadowOf(login).receiveResult(browser, Activity.RESULT_OK, new AuthorizationResponse.Builder(request).fromUri(back).build().toIntent());
            // String.valueOf turns a missing cookie into "null", so the check simply fails until
            // the session cookie appears.
            Backend.await(() -> String.valueOf(CookieManager.getInstance().getCookie("http://localhost:8080/web/")).contains("mobile_session_id=at-"));
            // After sign-in, the web view must still show the bnpl URL rather than the login link.
            assertEquals("http://localhost:8080/web/bnpl/", Shadows.shadowOf(web[0]).getLastLoadedUrl());
        }
    }
}
