package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import app.core.SessionManager;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.my.galtetia.activities.LoginActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 3: sign in through the sign-in service (OpenID) and the app's session exchange. */
@RunWith(AppRunner.class)
public class SignInTest {

    static final String OIDC = "http://localhost:8080/my/oidc/";
    static final String DISCOVERY = "{\"issuer\":\"" + OIDC + "\",\"authorization_endpoint\":\"" + OIDC
            + "authorize\",\"token_endpoint\":\"" + OIDC + "token\",\"end_session_endpoint\":\"" + OIDC
            + "logout\",\"userinfo_endpoint\":\"" + OIDC + "userinfo\",\"jwks_uri\":\"" + OIDC
            + "jwks\",\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],"
            + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}";
    static final String LOGIN = "{\"tokenInfo\":{\"access_token\":\"at-1\",\"id_token\":\"idt-1\",\"expires_in\":3600},"
            + "\"userInfo\":{\"email\":\"ada@localhost\",\"name\":\"Ada Lovelace\",\"given_name\":\"Ada\","
            + "\"family_name\":\"Lovelace\",\"sub\":\"u1\",\"myjumia_cas_jsc\":\"jsc-1\"}}";

    /** The country the user picked on the first run (Nigeria). */
    static void pickCountry() {
        // The device's id, which every device has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        SettingsController settings = SettingsController.getInstance();
        settings.changeApiCountry(settings.getCountryList().get("NG"), false);
    }

    /** The device's browser, which the sign-in service's pages open in. */
    static void installBrowser() {
        ComponentName browser = new ComponentName("org.localhost.browser", "org.localhost.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.signatures = new Signature[] {new Signature("00")};
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** Opens the account screen, taps sign in and answers the sign-in service with a code. */
    static ActivityController<LoginActivity> signIn(Backend backend, AccountActivity account) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Backend.await(() -> com.my.galtetia.core.MyGaltetia.INSTANCE.getAuthorization().isReadyToStart());
        account.findViewById(R.id.login_button).performClick();
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = app.getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup();
        Intent browser;
        do {
            browser = Shadows.shadowOf(login.get()).getNextStartedActivityForResult().intent;
        } while (!browser.hasExtra("authRequest"));
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(
                browser.getStringExtra("authRequest"));
        assertTrue(request.configuration.authorizationEndpoint.toString().startsWith(OIDC));
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .fromUri(Uri.parse(request.redirectUri + "?code=code-1&state=" + request.state)).build();
        Shadows.shadowOf(login.get()).receiveResult(browser, Activity.RESULT_OK, response.toIntent());
        return login;
    }

    @Test
    public void signInExchangesTheCodeAndShowsTheUser() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/my/oidc/.well-known/openid-configuration", DISCOVERY)
                    .on("/one/v3/session-management/login", LOGIN);
            pickCountry();
            installBrowser();
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
            signIn(backend, account);
            Backend.await(SessionManager::isLoggedIn);
            RecordedRequest exchange = backend.request("/one/v3/session-management/login");
            assertNotNull(exchange);
            String form = exchange.getBody().readUtf8();
            assertTrue(form, form.contains("code=code-1") && form.contains("code_verifier="));
            assertEquals("ada@localhost", SessionManager.getCurrentUser().getEmail());
        }
    }
}
