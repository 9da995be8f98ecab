package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.core.FormPresenter;
import app.core.SessionManager;
import app.core.ViewIds;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Screen;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.BririMexCardOnboardingActivity;
import com.galtetia.one.cards.ui.CardsChooseKycOriginActivity;
import com.galtetia.one.cards.ui.CardsProductActivity;
import java.io.IOException;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

/**
 * Job 16: card onboarding (the personal details before the identity check), the card products and
 * a product's details. The app's sign-in objects live as long as its process, so a test class
 * signs in once, in its first test.
 */
@RunWith(AppRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardsOnboardingTest {

    /** The device's id, the remote settings the splash screen sets up, and the country chosen on the first run. */
    static void countrySettings() {
        com.google.android.gms.tasks.Task<Void> defaults = com.google.firebase.remoteconfig.FirebaseRemoteConfig
                .getInstance().setDefaultsAsync(com.galtetia.one.android.R.xml.remote_config_defaults);
        Backend.await(defaults::isComplete);
        app.core.PreferenceStore.putString("countryCode", "NG");
        android.provider.Settings.Secure.putString(androidx.test.core.app.ApplicationProvider.getApplicationContext()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    static void forgetEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Ada, in Nigeria where cards are offered, signs in through the account screen. */
    static void signIn() throws Exception {
        SignInTest.pickCountry();
        SignInTest.installBrowser();
        SignInTest.signIn(Robolectric.buildActivity(AccountActivity.class).setup().get(), "ada@localhost", "Secret123");
        Backend.await(SessionManager::isLoggedIn);
        countrySettings();
    }

    /** A request of the signed-in user to the backend, as the card screens send it: the answer's body. */
    static String call(String path, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url("http://localhost:8080/" + path)
                .header("x-session-id", FormPresenter.getTokenInfo().getAccessToken());
        try (Response answer = new OkHttpClient().newCall((body == null ? request : request.post(body)).build()).execute()) {
            return answer.body().string();
        }
    }

    static String call(String path, String json) throws IOException {
        return call(path, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
    }

    /** What the backend answers the signed-in user at the path. */
    static String get(String path) {
        try {
            return call(path, (RequestBody) null);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Takes the signed-in user's card life on through the backend as the card screens do, up to
     * the step named: details (the onboarding form), awaiting (the identity check's documents),
     * approved, topup (a physical card's application at its first top-up), card (issued with
     * NGN 2,000), active (its PIN set).
     */
    static void cardLife(String until) throws IOException {
        int last = List.of("details", "awaiting", "approved", "topup", "card", "active").indexOf(until);
        call("pay/api/v2/user/onboarding", "{\"payload\":{\"first_name\":\"Ada\",\"last_name\":\"Lovelace\","
                + "\"birth_date\":\"1990-07-14\"},\"form_segments\":[{\"step\":\"1\"}]}");
        call("pay/api/v2/user/onboarding", "{\"payload\":{\"street\":\"12 Marina Road\",\"city\":\"Lagos\",\"state\":\"Lagos\"},"
                + "\"form_segments\":[{\"step\":\"1\"},{\"step\":\"2\"}]}");
        if (last >= 1) {
            String token = call("kyc/api/v1/mobile/kyc/ocr/token", "{\"countryCode\":\"NG\",\"documentType\":\"nationalId\"}")
                    .replaceAll(".*\"sdkToken\":\"([^\"]*)\".*", "$1");
            MultipartBody.Builder photos = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
            for (String photo : new String[] {"front", "back", "selfie"}) {
                photos.addFormDataPart(photo, photo + ".jpg", RequestBody.create(new byte[] {1, 2, 3}, MediaType.get("image/jpeg")));
            }
            call("kyc/api/v1/mobile/kyc", photos.build());
            call("kyc/api/v1/mobile/kyc/application/start", "{}");
        }
        if (last >= 2) {
            get("pay/api/v2/user/status");
            get("pay/api/v2/user/status");
        }
        if (last >= 3) {
            call("pay/api/v2/applications", "{\"product_id\": 2}");
            call("pay/api/v2/applications/details/confirmation", "{\"form\":{\"payload\":{\"name_on_card\":\"ADA LOVELACE\"},"
                    + "\"form_segments\":[{\"step\":\"1\"}]}}");
            call("pay/api/v2/applications/delivery-address/confirmation", "{}");
        }
        if (last >= 4) {
            call("pay/api/v2/applications/first-topup", "{\"form\":{\"payload\":{\"amount\":\"2000\"},\"form_segments\":[{\"step\":\"1\"}]}}");
        }
        if (last >= 5) {
            call("pay/api/v2/cards/activation/form", "{\"card_id\": 1002, \"form\":{\"payload\":{\"pin\":\"1234\",\"pin_confirmation\":\"1234\"},"
                    + "\"form_segments\":[{\"step\":\"1\"}]}}");
        }
    }

    static String texts(android.app.Activity activity) {
        return String.join("\n", Screen.texts(activity.getWindow().getDecorView()));
    }

    @org.junit.After
    public void after() throws Exception {
        forgetEventBus();
    }

    @Test
    public void onboardingAsksTheDetailsThenTheIdentityCheck() throws Exception {
        try (Backend backend = new Backend()) {
            signIn();
            BririMexCardActivity cards = Robolectric.buildActivity(BririMexCardActivity.class).setup().get();
            Backend.await(() -> texts(cards).contains("Enter my details"));

            BririMexCardOnboardingActivity form = Robolectric.buildActivity(BririMexCardOnboardingActivity.class).setup().get();
            View root = form.getWindow().getDecorView();
            Backend.await(() -> Screen.type(root, "First name", "Ada"));
            Screen.type(root, "Last name", "Lovelace");
            Screen.type(root, "Date of birth", "14/07/1990");
            Screen.tap(root, "Request card");
            Backend.await(() -> texts(form).contains("Write the date as YYYY-MM-DD"));
            Screen.type(root, "Date of birth", "1990-07-14");
            Screen.tap(root, "Request card");
            Backend.await(() -> Screen.type(root, "Street", "12 Marina Road"));
            Screen.type(root, "City", "Lagos");
            Screen.type(root, "State", "Lagos");
            Screen.tap(root, "Request card");
            assertNotNull(SignInTest.started(CardsChooseKycOriginActivity.class));
            assertTrue(get("pay/api/v2/user/status").contains("KYC_DETAILS"));
        }
    }

    @Test
    public void productsErrorShowsTheEmptyState() throws Exception {
        try (Backend backend = new Backend()) {
            countrySettings();
            backend.on("/pay/api/v2/products", 500, "{\"code\":\"PRODUCTS_UNAVAILABLE\"}");
            CardsProductActivity activity = Robolectric.buildActivity(CardsProductActivity.class).setup().get();
            View empty = activity.findViewById(ViewIds.empty_products_container);
            Backend.await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(ViewIds.cards_products_recycler).getVisibility());
            assertNotNull(backend.request("/pay/api/v2/products"));
        }
    }
}
