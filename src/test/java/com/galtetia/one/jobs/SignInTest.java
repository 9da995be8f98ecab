/*
 * Drives three account flows through Robolectric against a local Backend: sign-in and sign-out on
 * the account screen through the OpenID service, registration with two-factor enrolment and a
 * sign-in confirmed by SMS code, and the device-lock opt-in that ends a sign-in. The helpers act
 * as the user and the browser. browse sends a request to the backend and returns the redirect
 * address, which is turned into a response intent and handed back to LoginActivity. started and
 * browserOf take the next launched intents from Robolectric's shadows. step and enter poll the
 * current fragment of BaseActivity through Backend.await until a view appears. listenForSignIn
 * replaces the callback on the login SessionManager singleton, so it must run before the sign-in
 * it watches.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.core.FormPresenter;
import app.core.SessionManager;
import com.galtetia.login.LoginListener;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.presentation.fragments.BiometricFragment;
import com.galtetia.login.ui.activities.BaseActivity;
import com.galtetia.login.ui.activities.GaltetiaLoginActivity;
import com.galtetia.login.ui.activities.RegistrationActivity;
import com.galtetia.login.ui.activities.TwoFAEnrollementActivity;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.my.galtetia.activities.LoginActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.EndSessionResponse;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Job 3: sign in through the sign-in service (OpenID) and the app's session exchange, and sign out;
 * the account screens' registration, two-factor enrolment and sign-in with the code.
 */
@RunWith(AppRunner.class)
public class SignInTest {

    /** The country the user picked on the first run (Nigeria). */
    static void pickCountry() {
        // The device's id, which every device has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // Looks up Nigeria by its code "NG" in the controller's country list and makes it the API
        // country; the first test calls this before any screen is built.
        SettingsController settings = SettingsController.getInstance();
        settings.changeApiCountry(settings.getCountryList().get("NG"), false);
    }

    /** The device's browser, which the sign-in service's pages open in. */
    static void installBrowser() {
        // Registers a package whose activity answers browsable VIEW intents for http and https
        // addresses, so the OpenID library finds a browser to open its request in.
        ComponentName browser = new ComponentName("org.localhost.browser", "org.localhost.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        // The package gets a signature as well as a name, because browser lookups can read a
        // candidate's signatures.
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

    /**
     * The device's browser on a page of the sign-in service: it opens the address, or posts the
     * user's form to it, and gives the app address the page sends it back to.
     */
    static Uri browse(Uri page, FormBody form) throws Exception {
        // Redirects are not followed, so the first answer is kept. Its Location header carries the
        // app address with the code or state. Without a form the page is fetched with GET; with a
        // form it is posted.
        Request.Builder request = new Request.Builder().url(page.toString());
        try (Response answer = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            // The page is expected to redirect. Closing the response through try-with-resources
            // releases the connection once the header has been read.
            return Uri.parse(answer.header("Location"));
        }
    }

    /** The next screen of this class that the app started. */
    static Intent started(Class<?> screen) {
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes each intent it returns, so intents for other screens are dropped until one whose
        // component class name matches.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = app.getNextStartedActivity()) != null && next[0].getComponent() != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Opens the account screen's sign-in; the user signs in on the sign-in service's page. */
    static void signIn(AccountActivity account, String email, String password) throws Exception {
        // The tap waits until MyGaltetia's authorization reports it can start.
        Backend.await(() -> com.my.galtetia.core.MyGaltetia.INSTANCE.getAuthorization().isReadyToStart());
        account.findViewById(R.id.login_button).performClick();
        // The tap only records the LoginActivity intent; building and setting up an activity from
        // it is what runs the screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
        Intent browser = browserOf(login.get());
        // The request comes back from the JSON in the browser intent's "authRequest" extra, so the
        // test posts the same address and state the screen built.
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(browser.getStringExtra("authRequest"));
        Uri back = browse(request.toUri(), new FormBody.Builder().add("email", email).add("password", password).build());
        // Parsing the redirect against the original request gives a response the screen accepts as
        // the answer to its own request.
        AuthorizationResponse response = new AuthorizationResponse.Builder(request).fromUri(back).build();
        // Delivers the response as the result of the browser intent, as if the user returned from
        // the browser.
        Shadows.shadowOf(login.get()).receiveResult(browser, Activity.RESULT_OK, response.toIntent());
    }

    /** The browser page the sign-in screen opened. */
    static Intent browserOf(LoginActivity login) {
        Intent browser;
        // Pops the screen's intents started for a result in order, skipping those without an
        // "authRequest" extra, until the browser intent turns up.
        do {
            browser = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        } while (!browser.hasExtra("authRequest"));
        return browser;
    }

    @Test
    public void signInShowsTheUserAndSignOutEndsTheSession() throws Exception {
        // Closing the Backend at the end of the block shuts it down, even when an assertion fails.
        try (Backend backend = new Backend()) {
            pickCountry();
            installBrowser();
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
            signIn(account, "ada@localhost", "Secret123");
            Backend.await(SessionManager::isLoggedIn);
            assertEquals("ada@localhost", SessionManager.getCurrentUser().getEmail());
            // Kept so the test can check later that the sign-out request sent this access token to
            // the backend.
            String session = FormPresenter.getTokenInfo().getAccessToken();

            // Sign out: the sign-in service's end-session page, then the backend's session ends.
            Backend.await(() -> account.findViewById(R.id.signout_button) != null);
            account.findViewById(R.id.signout_button).performClick();
            ActivityController<LoginActivity> logout = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
            Intent browser = browserOf(logout.get());
            EndSessionRequest request = EndSessionRequest.jsonDeserialize(browser.getStringExtra("authRequest"));
            // With no form, the end-session page is fetched with GET, and its redirect carries the
            // state echoed below.
            Uri back = browse(request.toUri(), null);
            Shadows.shadowOf(logout.get()).receiveResult(browser, Activity.RESULT_OK,
                    new EndSessionResponse.Builder(request).setState(back.getQueryParameter("state")).build().toIntent());
            // Waits until the backend has recorded a call to the logout path. Its body must then
            // contain the saved access token; the body is also the assertion's message.
            Backend.await(() -> backend.request("/one/v1/session-management/logout") != null);
            assertFalse(SessionManager.isLoggedIn());
            String ended = backend.request("/one/v1/session-management/logout").getBody().readUtf8();
            assertTrue(ended, ended.contains(session));
        }
    }

    /** A view of the step that the account screens show now. */
    private static View step(int id) {
        // Null while there is no current fragment or its view isn't created yet, so callers can
        // poll until the step is shown.
        View step = BaseActivity.getCurrentFragment() == null ? null : BaseActivity.getCurrentFragment().getView();
        return step == null ? null : step.findViewById(id);
    }

    private static void enter(int id, String text) {
        // Waits for the field on the current step, then fills it in.
        Backend.await(() -> step(id) != null);
        ((EditText) step(id)).setText(text);
    }

    /** The responses the sign-in hands to the host app's listener: the last one, once there is one. */
    private static GaltetiaAccountLoginResponse[] listenForSignIn() {
        // A one-element array that the listener writes into, so tests can poll it from their
        // lambdas; a later response overwrites an earlier one.
        GaltetiaAccountLoginResponse[] signedIn = new GaltetiaAccountLoginResponse[1];
        // Replaces the callback field of the login SessionManager singleton, so any earlier
        // listener stops receiving responses.
        com.galtetia.login.SessionManager.getInstance().callback = new LoginListener<GaltetiaAccountLoginResponse>() {
            @Override
            public void onSuccess(GaltetiaAccountLoginResponse response) {
                signedIn[0] = response;
            }
        };
        return signedIn;
    }

    /** On the sign-in screen, a new email leads to the registration, which signs the new user in. */
    private static void registerGrace(GaltetiaLoginActivity login) {
        // An email with no account makes the next step start the registration screen for a result
        // on the sign-in screen.
        enter(R.id.email_input, "grace@mail.localhost");
        step(R.id.next_button).performClick();
        ShadowActivity loginScreen = Shadows.shadowOf(login);
        Backend.await(() -> loginScreen.peekNextStartedActivityForResult() != null);
        Intent registration = loginScreen.getNextStartedActivityForResult().intent;
        // The registration is built from the intent the sign-in screen started. step() then reads
        // the registration's current fragment.
        ActivityController<RegistrationActivity> register = Robolectric.buildActivity(RegistrationActivity.class, registration).setup();
        enter(R.id.first_name_input, "Grace");
        enter(R.id.last_name_input, "Hopper");
        enter(R.id.password_input, "Cobol1959");
        step(R.id.next_button).performClick();
        // Waits for the registration to finish, then hands its result code and intent back to the
        // sign-in screen, as Android would.
        Backend.await(() -> register.get().isFinishing());
        ShadowActivity registered = Shadows.shadowOf(register.get());
        loginScreen.receiveResult(registration, registered.getResultCode(), registered.getResultIntent());
    }

    /** The code of the last SMS the phone received. */
    private static String smsCode(Backend backend, String phone) {
        // Strips every non-digit from the phone's last message, leaving the code: "Your Galtetia
        // code is 123456" gives "123456".
        return backend.replacement.store.lastMessageTo(phone).replaceAll("\\D", "");
    }

    @Test
    public void accountScreensRegisterEnrolTwoFactorAndSignInWithTheCode() throws Exception {
        try (Backend backend = new Backend()) {
            GaltetiaAccountLoginResponse[] signedIn = listenForSignIn();

            registerGrace(Robolectric.buildActivity(GaltetiaLoginActivity.class).setup().get());
            // Registration signs the new user in, so the listener receives Grace's response.
            Backend.await(() -> signedIn[0] != null);
            assertEquals("Grace", signedIn[0].getAccountCustomer().getFirstName());

            // Two-factor enrolment: the code sent to the phone gives the backup codes.
            ActivityController<TwoFAEnrollementActivity> enrol = Robolectric.buildActivity(TwoFAEnrollementActivity.class).setup();
            // The area code "+234" shows once the countries have loaded. The SMS then goes to the
            // area code followed by the number entered, "+2348023456789".
            Backend.await(() -> "+234".contentEquals(((TextView) step(R.id.area_code)).getText()));
            enter(R.id.phone_input, "8023456789");
            step(R.id.next_button).performClick();
            Backend.await(() -> step(R.id.message) != null);
            enter(R.id.code_input, smsCode(backend, "+2348023456789"));
            step(R.id.next_button).performClick();
            Backend.await(() -> step(R.id.backup_codes) != null);
            // The backup codes are shown one per line, and eight are expected.
            assertEquals(8, ((TextView) step(R.id.backup_codes)).getText().toString().split("\n").length);
            step(R.id.next_button).performClick();
            // The step after the backup codes has a title but no codes. Its next button ends the
            // enrolment with RESULT_OK.
            Backend.await(() -> step(R.id.title) != null && step(R.id.backup_codes) == null);
            step(R.id.next_button).performClick();
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(enrol.get()).getResultCode());

            // The next sign-in asks for the code sent to that phone.
            signedIn[0] = null;
            Robolectric.buildActivity(GaltetiaLoginActivity.class).setup();
            // Only the password is entered: the test expects the new sign-in screen to open at the
            // password step for the registered account.
            enter(R.id.password_input, "Cobol1959");
            step(R.id.next_button).performClick();
            Backend.await(() -> step(R.id.code_input) != null);
            // A new code was sent for this sign-in, and smsCode reads the latest message to the
            // phone.
            enter(R.id.code_input, smsCode(backend, "+2348023456789"));
            step(R.id.next_button).performClick();
            Backend.await(() -> signedIn[0] != null);
            assertEquals("grace@mail.localhost", signedIn[0].getAccountCustomer().getEmail());
        }
    }

    @Test
    public void takingTheDeviceSecurityOptInEndsTheSignIn() throws Exception {
        try (Backend backend = new Backend()) {
            GaltetiaAccountLoginResponse[] signedIn = listenForSignIn();
            // The phone has a lock screen, so the sign-in offers it for the next ones.
            Shadows.shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
            GaltetiaLoginActivity login = Robolectric.buildActivity(GaltetiaLoginActivity.class).setup().get();
            registerGrace(login);
            Backend.await(() -> BaseActivity.getCurrentFragment() instanceof BiometricFragment && step(R.id.next_button) != null);

            // The user takes it and confirms the lock screen: the sign-in ends with the user.
            step(R.id.next_button).performClick();
            ShadowActivity screen = Shadows.shadowOf(login);
            // The opt-in started a screen for a result, the lock-screen confirmation. The test
            // answers it with RESULT_OK and no data.
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertTrue(login.isFinishing());
            // Here the listener's response wraps the sign-in, so the customer is read through
            // getLoginResponse.
            assertEquals("grace@mail.localhost", signedIn[0].getLoginResponse().getAccountCustomer().getEmail());
        }
    }
}
