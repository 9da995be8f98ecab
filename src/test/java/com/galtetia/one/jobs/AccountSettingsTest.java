/*
 * Runs one end-to-end account test against a local Backend: a country is picked and the browser
 * helper runs before the account screen is built, the user signs in, the profile button opens the
 * settings page, and the deletion page's redirect is fed back into that page. The Backend is
 * opened in try-with-resources, so it is closed when the test ends, whether it passes or fails.
 * Sign-in and profile loading finish asynchronously, so each check that depends on them waits
 * through Backend.await on a condition.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import app.core.SessionManager;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.android.R;
import com.my.galtetia.activities.SettingsActivity;
import com.my.galtetia.storage.data.service.AuthStateStorageService;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 5: the signed-in user's account screen and the account settings page, where the account is deleted. */
@RunWith(AppRunner.class)
public class AccountSettingsTest {

    @Test
    public void accountShowsTheUserAndItsSettingsPageDeletesTheAccount() throws Exception {
        try (Backend backend = new Backend()) {
            // Both setup helpers run before the activity is built, so the screen starts in the
            // state they prepare.
            SignInTest.pickCountry();
            SignInTest.installBrowser();
            ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
            AccountActivity account = controller.get();
            SignInTest.signIn(account, "ada@localhost", "Secret123");
            Backend.await(SessionManager::isLoggedIn);
            // Waiting for the profile button as well as the logged-in flag keeps the later click
            // from landing before the signed-in layout exists.
            Backend.await(() -> account.findViewById(R.id.account_open_profile_button) != null);
            // Pausing and resuming runs the activity's resume path again; only after that is the
            // name view awaited.
            controller.pause().resume();
            TextView name = account.findViewById(R.id.user_name);
            Backend.await(() -> "Ada Lovelace".contentEquals(name.getText()));

            // The profile button opens the account settings page of the sign-in service.
            account.findViewById(R.id.account_open_profile_button).performClick();
            Intent started = SignInTest.started(SettingsActivity.class);
            String url = started.getStringExtra("settings_url");
            // The URL is also the failure message, so a mismatch prints it. It must start at the
            // local backend on port 8080 and end with the homepage path and the en-ng locale.
            assertTrue(url, url.startsWith("http://localhost:8080/my/") && url.endsWith("/homepage?locale=en-ng"));

            // The user deletes the account on the deletion page, confirmed with the password; the
            // page sends the browser back to the app, which signs the user out.
            AuthStateStorageService store = AuthStateStorageService.Companion.getInstance(RuntimeEnvironment.getApplication());
            // Before deletion the store holds an authorization response; the null check on the
            // same store afterwards shows that sign-out cleared it.
            assertNotNull(store.getCurrentAuthState().getLastAuthorizationResponse());
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started).setup();
            // The deletion URL is derived from the settings URL by swapping the path and keeping
            // the query: .../homepage?locale=en-ng becomes
            // .../delete-account/validate-password?locale=en-ng. The form posts the credentials
            // used to sign in, and the returned Uri is where the page redirects the browser.
            Uri back = SignInTest.browse(Uri.parse(url.replace("homepage?", "delete-account/validate-password?")),
                    new FormBody.Builder().add("email", "ada@localhost").add("password", "Secret123").build());
            // The redirect arrives as a VIEW intent through newIntent between pause and resume,
            // the way a deep link from the browser reaches a running activity; the page must then
            // be finishing.
            settings.pause().newIntent(new Intent(Intent.ACTION_VIEW, back)).resume();
            assertTrue(settings.get().isFinishing());
            assertNull(store.getCurrentAuthState().getLastAuthorizationResponse());
            assertFalse(SessionManager.isLoggedIn());
        }
    }
}
