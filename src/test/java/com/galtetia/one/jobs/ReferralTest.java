package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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

    private static final String FRIENDS = "/one/v3/campaigns/user/friends/1";

    /** The country the user chose (Nigeria), and a signed-in user when loggedIn. */
    static void chooseCountry(boolean loggedIn) {
        // A device always has an android id; the app's requests carry it.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Backend.await(() -> ConfigurationManager.getCountryConfig("country_ng") != null);
        SettingsController.getInstance().changeApiCountry(ConfigurationManager.getCountryConfig("country_ng"), false);
        if (loggedIn) {
            FormPresenter.saveLoginData(JsonUtils.fromJson("{\"tokenInfo\": {\"id_token\": \"id\","
                    + " \"access_token\": \"access\"}, \"userInfo\": {\"email\": \"me@localhost\"}}", LoginModel.class));
        }
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    @After
    public void forgetEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void sendSharesTheUsersReferralLink() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/one/v3/referrals/link", "{\"response\": {\"link\": \"http://localhost:8080/r/abc\"}}");
            chooseCountry(true);
            ResolveInfo share = new ResolveInfo();
            share.activityInfo = new ActivityInfo();
            share.activityInfo.packageName = "share.target";
            share.activityInfo.name = "Share";
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
            ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
            activity.findViewById(R.id.sendReferral).performClick();
            ShadowActivity shadow = Shadows.shadowOf(activity);
            Intent[] next = new Intent[1];
            Backend.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SEND, next[0].getAction());
            assertEquals("Referral body ng: http://localhost:8080/r/abc", next[0].getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(backend.request("/one/v3/referrals/link").getBody().readUtf8().contains("\"campaignId\":\"1\""));
        }
    }

    @Test
    public void friendsListShowsRewardsAndRedeemsAll() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on(FRIENDS, "{\"response\": {\"total\": \"2\", \"results\": ["
                    + "{\"referral_email\": \"ada@localhost\", \"rewards\": [{\"id\": \"r1\", \"invitee\": \"ada@localhost\","
                    + " \"created_at\": \"2026-01-02 10:00:00\", \"status\": \"CREATED\"}]},"
                    + "{\"referral_email\": \"bo@localhost\", \"referral_updated_at\": \"2026-01-03 10:00:00\", \"rewards\": []}]}}");
            backend.on("/one/v3/campaigns/user/rewards/deliver-all", "{\"code\": \"200\"}");
            chooseCountry(true);
            RafListActivity activity = Robolectric.buildActivity(RafListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.transaction_list_recycler_view);
            Backend.await(() -> list.getAdapter().getItemCount() == 2);
            assertTrue(backend.request(FRIENDS).getPath().contains("page=1"));
            TextView redeemAll = activity.findViewById(R.id.end_button_text);
            assertEquals(View.VISIBLE, redeemAll.getVisibility());
            assertEquals("Referral list item redeem all", redeemAll.getText().toString());
            redeemAll.performClick();
            Backend.await(() -> backend.request("/rewards/deliver-all") != null);
            Backend.await(() -> backend.requests.stream().filter(r -> r.getPath().contains(FRIENDS)).count() == 2);
        }
    }

    @Test
    public void friendsListErrorAndLoggedOutStates() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on(FRIENDS, 500, "{}");
            chooseCountry(true);
            RafListActivity activity = Robolectric.buildActivity(RafListActivity.class).setup().get();
            TextView title = activity.findViewById(R.id.error_empty_title);
            Backend.await(() -> "Referral error list title".contentEquals(title.getText()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.transactions_empty_list).getVisibility());

            FormPresenter.saveLoginData(new LoginModel(null, null));
            backend.on(FRIENDS, "{\"response\": {\"total\": \"0\", \"results\": []}}");
            RafListActivity loggedOut = Robolectric.buildActivity(RafListActivity.class).setup().get();
            TextView loggedOutTitle = loggedOut.findViewById(R.id.error_empty_title);
            Backend.await(() -> "Referral not logged".contentEquals(loggedOutTitle.getText()));
        }
    }
}

