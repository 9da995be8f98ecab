package com.galtetia.one.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.core.NfcDialog;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.activity.NFCReaderActivity;
import com.galtetia.one.activity.NFCWriterActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.net.ConfigurationManager;
import com.galtetia.one.ui.i18n.Dictionary;
import java.lang.reflect.Field;
import java.util.Arrays;
import okhttp3.mockwebserver.RecordedRequest;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Job 15: a purchased electricity token is written to the meter card held to the phone and the
 * write is reported to the backend; the meter card can be read.
 */
@RunWith(AppRunner.class)
@Config(shadows = NfcMeterTest.MeterCard.class)
public class NfcMeterTest {

    private static final String HASH = "order-hash-1";
    private static final String NFC_OK = "{\"code\":\"200\",\"response\":{\"response\":"
            + "{\"orderHash\":\"" + HASH + "\",\"status\":\"SUCCESS\"}}}";

    /**
     * The meter card, as the ISO-DEP device answers APDU frames: an empty frame gives the card
     * id, READ BINARY (B0) and UPDATE BINARY (D6) read and write its memory at offset P1P2.
     */
    @Implements(IsoDep.class)
    public static class MeterCard extends ShadowIsoDep {
        static byte[] id = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        static byte[] memory = new byte[4096];

        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) {
            if (apdu.length == 0) {
                return withOk(id);
            }
            int offset = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
            int length = apdu[4] & 0xFF;
            if (apdu[1] == (byte) 0xB0) {
                return withOk(Arrays.copyOfRange(memory, offset, offset + length));
            }
            System.arraycopy(apdu, 5, memory, offset, length);
            return withOk(new byte[0]);
        }

        private static byte[] withOk(byte[] data) {
            byte[] frame = Arrays.copyOf(data, data.length + 2);
            frame[data.length] = (byte) 0x90;
            return frame;
        }
    }

    @Before
    public void issuedCard() {
        MeterCard.memory = new byte[4096];
        System.arraycopy("EMG-SEE".getBytes(), 0, MeterCard.memory, 16, 7);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Shadows.shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        // A device has an Android id, which the app sends with each request.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The token was bought in the country the user chose, as the country screen sets it.
        SettingsController.getInstance().changeApiCountry(ConfigurationManager.getCountryConfig("country_ng"), false);
    }

    /** The app installs EventBus's default bus at each start; the next test's app starts anew. */
    @After
    public void forgetEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static Tag cardTag() {
        return Tag.createMockTag(MeterCard.id, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
    }

    private static ShadowNfcAdapter adapter() {
        return Shadows.shadowOf(NfcAdapter.getDefaultAdapter(ApplicationProvider.getApplicationContext()));
    }

    /** The writer as the order screen opens it for a transaction whose NFC token is pending. */
    private static NFCWriterActivity openWriter(byte[] token) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NFCWriterActivity.class)
                .putExtra("writer_SDK_name", "zaltevex_electricity_sdk")
                .putExtra("nfc_data", Base64.encodeToString(token, Base64.DEFAULT))
                .putExtra("hash", HASH);
        NFCWriterActivity activity = Robolectric.buildActivity(NFCWriterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String dialogTitle(NFCWriterActivity activity) {
        NfcDialog dialog = (NfcDialog) activity.getSupportFragmentManager().getFragments().get(0);
        return dialog.getBinding().getTitleView().getText().toString();
    }

    @Test
    public void tokenIsWrittenToTheCardAndReported() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/one/v3/user/transactions/nfc/" + HASH, NFC_OK);
            adapter().setEnabled(true);
            byte[] token = new byte[1280];
            for (int i = 0; i < token.length; i++) {
                token[i] = (byte) (i * 7 + 1);
            }
            NFCWriterActivity activity = openWriter(token);

            adapter().dispatchTagDiscovered(cardTag());
            Backend.await(() -> backend.request("/transactions/nfc/") != null);

            assertArrayEquals(token, Arrays.copyOf(MeterCard.memory, 1280));
            RecordedRequest sent = backend.request("/transactions/nfc/" + HASH);
            assertTrue(sent.getBody().readUtf8().contains("\"status\":\"SUCCESS\""));
            ShadowLooper.idleMainLooper();
            assertEquals(Dictionary.translate(R.string.nfc_card_writing_success_title), dialogTitle(activity));
        }
    }

    @Test
    public void cardOfAnotherIssuerIsRefusedAndReportedFailed() throws Exception {
        try (Backend backend = new Backend()) {
            backend.on("/one/v3/user/transactions/nfc/" + HASH, NFC_OK);
            adapter().setEnabled(true);
            MeterCard.memory = new byte[4096];
            NFCWriterActivity activity = openWriter(new byte[64]);

            adapter().dispatchTagDiscovered(cardTag());
            Backend.await(() -> backend.request("/transactions/nfc/") != null);

            assertTrue(backend.request("/transactions/nfc/").getBody().readUtf8().contains("\"status\":\"FAILED\""));
            assertArrayEquals(new byte[4096], MeterCard.memory);
            ShadowLooper.idleMainLooper();
            assertEquals(Dictionary.translate(R.string.nfc_card_not_supported_title), dialogTitle(activity));
        }
    }

    @Test
    public void nfcSwitchedOffAsksToEnableItAndReadsNoCard() {
        adapter().setEnabled(false);
        NFCWriterActivity activity = openWriter(new byte[64]);

        assertEquals(Dictionary.translate(R.string.nfc_not_enabled_title), dialogTitle(activity));
        assertTrue(!adapter().isInReaderMode());
    }

    @Test
    public void readerShowsTheCardRead() {
        adapter().setEnabled(true);
        NFCReaderActivity activity = Robolectric.buildActivity(NFCReaderActivity.class).setup().get();

        adapter().dispatchTagDiscovered(cardTag());
        TextView status = activity.findViewById(R.id.nfc_reader_status);
        Backend.await(() -> status.getText().toString().startsWith(Dictionary.translate(R.string.nfc_card_read_success)));

        assertTrue(status.getText().toString().contains("EMG-SEE"));
        assertTrue(status.getText().toString().contains("010203040506"));
    }
}
