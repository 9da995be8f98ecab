/*
 * Tests writing an electricity token to an NFC meter card, and reading such a card. The MeterCard
 * shadow stands for the card, and its static memory array holds the card's contents. Before each
 * test, issuedCard sets an issued card's memory, switches NFC on and chooses the NG country; after
 * each test, the default EventBus is cleared by reflection. The token tests create a real order
 * through OrderPaymentTest's HTTP helpers and open NFCWriterActivity with the token and the order
 * hash. They then hold the card to the phone and check the card's bytes, the report sent to the
 * backend's NFC path and the title of the writer's dialog.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.core.NfcDialog;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.Device;
import com.galtetia.one.Device.MeterCard;
import com.galtetia.one.activity.NFCReaderActivity;
import com.galtetia.one.activity.NFCWriterActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.ui.i18n.Dictionary;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.util.Arrays;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 15: a purchased electricity token is written to the meter card held to the phone and the
 * write is reported to the backend; the meter card can be read.
 */
@RunWith(AppRunner.class)
@Config(shadows = MeterCard.class)
public class NfcMeterTest {

    @Before
    public void issuedCard() {
        // Each test starts from a freshly issued card, which a test may replace before holding the
        // card, as the refused-card test does.
        MeterCard.memory = MeterCard.issued();
        Device.nfc(true);
        // A device has an Android id, which the app sends with each request.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The token was bought in the country the user chose, as the country screen sets it.
        SettingsController.getInstance().changeApiCountry(ConfigurationManager.getCountryConfig("country_ng"), false);
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    @After
    public void forgetEventBus() throws Exception {
        // With the static field set to null, the next EventBus.getDefault() builds a new bus
        // instead of keeping subscribers registered during this test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The writer as the order screen opens it for a transaction whose NFC token is pending. */
    private static NFCWriterActivity openWriter(String token, String hash) {
        // The extras carry the writer SDK's name, the Base64 token as nfc_data and the order hash
        // that the write is reported against.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NFCWriterActivity.class)
                .putExtra("writer_SDK_name", "zaltevex_electricity_sdk").putExtra("nfc_data", token).putExtra("hash", hash);
        NFCWriterActivity activity = Robolectric.buildActivity(NFCWriterActivity.class, intent).setup().get();
        // Idling lets the writer add its dialog fragment before a test reads its title.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String dialogTitle(NFCWriterActivity activity) {
        // The first fragment is taken to be the NfcDialog, so this relies on it being the only
        // fragment the writer has added.
        NfcDialog dialog = (NfcDialog) activity.getSupportFragmentManager().getFragments().get(0);
        return dialog.getBinding().getTitleView().getText().toString();
    }

    /** The signed-in user's order of the electricity token (its form's photo uploaded first), paid from the wallet. */
    private static JsonObject electricityOrder() throws Exception {
        OrderPaymentTest.signIn();
        // The meter photo is uploaded first; the name the backend gives it is read from
        // response.files[0].name.
        String upload = OrderPaymentTest.call(new Request.Builder().url("http://localhost:8080/ng/one/v3/utilities/service-form-file-upload/meter_photo")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "meter.jpg", RequestBody.create(new byte[] {1, 2, 3}, MediaType.get("image/jpeg"))).build()));
        String photo = JsonParser.parseString(upload).getAsJsonObject().getAsJsonObject("response").getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString();
        // The meter_photo answer is a JSON array written as a string, hence the escaped quotes:
        // for a photo named p.jpg its value is the text ["p.jpg"].
        String hash = OrderPaymentTest.buy("electricity", "{\"payload\":{\"meter\":\"45700012345\",\"amount\":\"NGN_2000\",\"meter_photo\":\"[\\\"" + photo + "\\\"]\"}", "wallet");
        return transaction(hash);
    }

    private static JsonObject transaction(String hash) throws Exception {
        // Reads the order back from the transactions API so a test can see its status before and
        // after the write.
        return JsonParser.parseString(OrderPaymentTest.call(new Request.Builder().url("http://localhost:8080/ng/one/v3/user/transactions/" + hash)))
                .getAsJsonObject().getAsJsonObject("response");
    }

    @Test
    public void tokenIsWrittenToTheCardAndReported() throws Exception {
        try (Backend backend = new Backend()) {
            JsonObject order = electricityOrder();
            // The wallet-paid order stays PROCESSING until the card write is reported.
            assertEquals("PROCESSING", order.get("order_status").getAsString());
            String hash = order.get("order_hash").getAsString();
            // The token to write is the order's nfc.billEncryptInfo, a Base64 string.
            String token = order.getAsJsonObject("nfc").get("billEncryptInfo").getAsString();
            NFCWriterActivity activity = openWriter(token, hash);

            Device.holdMeterCard();
            // The report request marks the end of the write attempt; it is awaited by the path
            // prefix, before the hash is known to the check.
            Backend.await(() -> backend.request("/transactions/nfc/") != null);

            byte[] written = Base64.decode(token, Base64.DEFAULT);
            // Only the first written.length bytes of the card are compared with the decoded token;
            // the rest of the memory is not checked.
            assertArrayEquals(written, Arrays.copyOf(MeterCard.memory, written.length));
            assertTrue(backend.request("/transactions/nfc/" + hash).getBody().readUtf8().contains("\"status\":\"SUCCESS\""));
            ShadowLooper.idleMainLooper();
            assertEquals(Dictionary.translate(R.string.nfc_card_writing_success_title), dialogTitle(activity));
            assertEquals("COMPLETED", transaction(hash).get("order_status").getAsString());
        }
    }

    @Test
    public void cardOfAnotherIssuerIsRefusedAndReportedFailed() throws Exception {
        try (Backend backend = new Backend()) {
            // A blank memory replaces the issued card, so the writer does not recognise the card.
            MeterCard.memory = new byte[4096];
            NFCWriterActivity activity = openWriter(Base64.encodeToString(new byte[64], Base64.DEFAULT), "order-hash-1");

            Device.holdMeterCard();
            Backend.await(() -> backend.request("/transactions/nfc/") != null);

            assertTrue(backend.request("/transactions/nfc/").getBody().readUtf8().contains("\"status\":\"FAILED\""));
            // The card is left blank: the writer refused it without writing any byte.
            assertArrayEquals(new byte[4096], MeterCard.memory);
            ShadowLooper.idleMainLooper();
            assertEquals(Dictionary.translate(R.string.nfc_card_not_supported_title), dialogTitle(activity));
        }
    }

    @Test
    public void nfcSwitchedOffAsksToEnableItAndReadsNoCard() {
        // With NFC off, the writer shows the not-enabled dialog as soon as it opens.
        Device.nfc(false);
        NFCWriterActivity activity = openWriter(Base64.encodeToString(new byte[64], Base64.DEFAULT), "order-hash-1");

        assertEquals(Dictionary.translate(R.string.nfc_not_enabled_title), dialogTitle(activity));
        // This second call keeps NFC off and returns the object whose reader mode is checked: the
        // writer never entered it.
        assertTrue(!Device.nfc(false).isInReaderMode());
    }

    @Test
    public void readerShowsTheCardRead() {
        Device.nfc(true);
        NFCReaderActivity activity = Robolectric.buildActivity(NFCReaderActivity.class).setup().get();

        Device.holdMeterCard();
        TextView status = activity.findViewById(R.id.nfc_reader_status);
        // The status is awaited until it begins with the translated read-success text.
        Backend.await(() -> status.getText().toString().startsWith(Dictionary.translate(R.string.nfc_card_read_success)));

        // After that text, the status carries values read from the card as MeterCard.issued set
        // them.
        assertTrue(status.getText().toString().contains("EMG-SEE"));
        assertTrue(status.getText().toString().contains("0102030405060708"));
    }
}
