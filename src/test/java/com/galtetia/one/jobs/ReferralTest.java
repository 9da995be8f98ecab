/*
 * Tests the referral screens against a local backend started per test. Each test first calls
 * chooseCountry, which fixes the device's android id, waits for the country config to load and can
 * sign a user in through the backend's OIDC pages. The share test opens ReferralActivity, taps
 * send twice and reads the shared text from the started ACTION_SEND intents. The list tests open
 * RafListActivity and poll its RecyclerView rows while taps redeem rewards. They also cover the
 * signed-out and rejected-session error texts. An @After hook clears EventBus's static default bus
 * between tests.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.FormPresenter;
import app.core.JsonUtils;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.RafListActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel;
import com.galtetia.one.net.ConfigurationManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job 9: refer a friend (share link) and the friends' rewards list (redeem). */
@RunWith(AppRunner.class)
public class ReferralTest {

    /**
     * Path of the friends list request, used to look up what the backend recorded for it.
     */
    private static final String FRIENDS = "/one/v3/campaigns/user/friends/1";

    /** The country the user chose (Nigeria), and Ada signed in when loggedIn. */
    static void chooseCountry(boolean loggedIn) throws Exception {
        // A device always has an android id; the app's requests carry it.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // Country configs arrive from the backend asynchronously; getCountryConfig stays null
        // until then, so the change below must wait.
        Backend.await(() -> ConfigurationManager.getCountryConfig("country_ng") != null);
        SettingsController.getInstance().changeApiCountry(ConfigurationManager.getCountryConfig("country_ng"), false);
        if (loggedIn) {
            // The sign-in page's code exchanged for Ada's session, which the app keeps (job 3 signs in through the app).
            String redirect = "com.example.app:/oauth2redirect";
            // SignInTest.browse submits the credentials to the authorize page and yields the
            // redirect Uri, whose "code" query parameter is then exchanged for a session.
            Uri back = SignInTest.browse(Uri.parse("http://localhost:8080/my/oidc/authorize?response_type=code&redirect_uri=" + redirect),
                    new FormBody.Builder().add("email", "ada@localhost").add("password", "Secret123").build());
            FormBody exchange = new FormBody.Builder().add("code", back.getQueryParameter("code")).add("redirect_uri", redirect).build();
            // try-with-resources closes the OkHttp response and its body after the login JSON is
            // read.
            try (Response login = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://localhost:8080/one/v3/session-management/login").post(exchange).build()).execute()) {
                // Stores the parsed session the way the app's form code keeps it, so screens
                // opened afterwards treat the user as signed in.
                FormPresenter.saveLoginData(JsonUtils.fromJson(login.body().string(), LoginModel.class));
            }
        }
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    @After
    public void forgetEventBus() throws Exception {
        // Reflection reaches EventBus's private static field so it can be reset to null; otherwise
        // a bus kept from this test's app would outlive it.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void sendSharesTheUsersReferralLink() throws Exception {
        try (Backend backend = new Backend()) {
            chooseCountry(true);
            // A share target is registered for plain-text ACTION_SEND, so the shadowed package
            // manager can resolve the share intent.
            ResolveInfo share = new ResolveInfo();
            share.activityInfo = new ActivityInfo();
            share.activityInfo.packageName = "share.target";
            share.activityInfo.name = "Share";
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
            ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
            String[] links = new String[2];
            // Two taps check that a second request returns the same link rather than a new one.
            for (int i = 0; i < 2; i++) {
                activity.findViewById(R.id.sendReferral).performClick();
                ShadowActivity shadow = Shadows.shadowOf(activity);
                Intent[] next = new Intent[1];
                // getNextStartedActivity removes each intent it returns, so this loop drops any
                // other started activity until a send intent turns up.
                Backend.await(() -> (next[0] = shadow.getNextStartedActivity()) != null && Intent.ACTION_SEND.equals(next[0].getAction()));
                links[i] = next[0].getStringExtra(Intent.EXTRA_TEXT);
            }
            // The regex escapes the "?" and accepts any word characters as the invite code.
            assertTrue(links[0], links[0].matches("Join me on Galtetia One and get a reward on your first order: "
                    + "http://localhost:8080/web/\\?invitedby=\\w+"));
            assertEquals("the user keeps one link", links[0], links[1]);
            // The recorded request body shows that the link was asked for the campaign with id 1.
            assertTrue(backend.request("/one/v3/referrals/link").getBody().readUtf8().contains("\"campaignId\":\"1\""));
        }
    }

    /** The texts of the list's rows: "email status - date". */
    private static String rows(RecyclerView list) {
        // getChildCount counts only the rows laid out as views, so the text covers the visible
        // rows and not the whole adapter.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.email)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.created)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void friendsListShowsRewardsAndRedeemsOneThenAll() throws Exception {
        try (Backend backend = new Backend()) {
            chooseCountry(true);
            RafListActivity activity = Robolectric.buildActivity(RafListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.transaction_list_recycler_view);
            // split drops trailing empty strings, so three rows each ending in "\n" give exactly
            // 3; an empty list gives "" and a length of 1.
            Backend.await(() -> rows(list).split("\n").length == 3);
            // The second field combines status and date; a pending row has no date and ends in a
            // space, while a received row ends in " - " and a dd/dd/20dd date.
            assertTrue(rows(list), rows(list).matches("alan@localhost Pending \n"
                    + "linus@localhost Pending \ngrace@localhost Received - \\d\\d/\\d\\d/20\\d\\d\n"));
            // The list is expected to be asked for its first page.
            assertTrue(backend.request(FRIENDS).getPath().contains("page=1"));
            TextView redeemAll = activity.findViewById(R.id.end_button_text);
            assertEquals(View.VISIBLE, redeemAll.getVisibility());
            assertEquals("Redeem all", redeemAll.getText().toString());

            // Redeems only the first row; the second row must stay pending, which the next check
            // proves.
            list.getChildAt(0).findViewById(R.id.redeem_button).performClick();
            Backend.await(() -> rows(list).startsWith("alan@localhost Received"));
            assertTrue(rows(list), rows(list).contains("linus@localhost Pending"));
            redeemAll.performClick();
            // Redeem all must leave no pending row while still showing all three rows.
            Backend.await(() -> !rows(list).contains("Pending") && rows(list).split("\n").length == 3);
            // Once nothing is left to redeem, the button is expected to hide.
            Backend.await(() -> redeemAll.getVisibility() == View.GONE);
        }
    }

    @Test
    public void friendsListLoggedOutAndErrorStates() throws Exception {
        try (Backend backend = new Backend()) {
            chooseCountry(false);
            RafListActivity loggedOut = Robolectric.buildActivity(RafListActivity.class).setup().get();
            TextView loggedOutTitle = loggedOut.findViewById(R.id.error_empty_title);
            Backend.await(() -> "Log in to see your rewards".contentEquals(loggedOutTitle.getText()));

            // A session the backend no longer knows: the list cannot be loaded.
            FormPresenter.saveLoginData(JsonUtils.fromJson("{\"tokenInfo\": {\"id_token\": \"id\","
                    + " \"access_token\": \"ended\"}, \"userInfo\": {\"email\": \"ada@localhost\"}}", LoginModel.class));
            RafListActivity activity = Robolectric.buildActivity(RafListActivity.class).setup().get();
            TextView title = activity.findViewById(R.id.error_empty_title);
            Backend.await(() -> "Your rewards could not be loaded".contentEquals(title.getText()));
            // The empty-list view carries the error title, so it must be visible too.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.transactions_empty_list).getVisibility());
        }
    }
}
