package com.galtetia.one;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowWebView;

/**
 * The parts of the phone that the host gives the app: Google Play services installed as a phone
 * has them, an electricity meter card held to the phone's NFC reader, SMS that the radio
 * receives, and a WebView that opens without a saved state.
 */
public final class Device {

    private Device() {
    }

    /**
     * The meter card, as the ISO-DEP device answers APDU frames: an empty frame gives the card
     * id, READ BINARY (B0) and UPDATE BINARY (D6) read and write its memory at offset P1P2.
     * A card issued for the meter holds its issuer, EMG-SEE, at offset 16.
     */
    @Implements(IsoDep.class)
    public static class MeterCard extends ShadowIsoDep {
        public static byte[] id = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        public static byte[] memory = issued();

        public static byte[] issued() {
            byte[] memory = new byte[4096];
            System.arraycopy("EMG-SEE".getBytes(), 0, memory, 16, 7);
            return memory;
        }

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

    /** The phone's WebView, which restores nothing from no saved state (Robolectric's throws). */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        @Implementation
        @Override
        protected WebBackForwardList restoreState(Bundle inState) {
            return inState == null ? null : super.restoreState(inState);
        }
    }

    /** The phone's NFC reader, switched on or off. */
    public static ShadowNfcAdapter nfc(boolean enabled) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Application app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter adapter = Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app));
        adapter.setEnabled(enabled);
        return adapter;
    }

    /** The meter card touches the phone (the shadow MeterCard must be in the run's shadows). */
    public static void holdMeterCard() {
        Tag tag = Tag.createMockTag(MeterCard.id, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
        nfc(true).dispatchTagDiscovered(tag);
    }

    /**
     * Google Play services as a phone has them, with the Play Store: system apps signed with
     * Google's certificate (the first one the client library knows, read from it), recent enough
     * for the library; their SafetyNet attestation, which Google turned down, attests nothing.
     */
    public static void installPlayServices() throws Exception {
        Class<?> certificates = Class.forName("com.google.android.gms.common.zzn");
        Field known = certificates.getDeclaredField("zza");
        known.setAccessible(true);
        Object google = ((Object[]) known.get(null))[0];
        Class<?> type = google.getClass();
        while (!Arrays.toString(type.getDeclaredMethods()).contains(".zzc()")) {
            type = type.getSuperclass();
        }
        Method bytes = type.getDeclaredMethod("zzc");
        bytes.setAccessible(true);
        Application app = ApplicationProvider.getApplicationContext();
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.setLongVersionCode(250_000_000);
            info.signatures = new Signature[] {new Signature((byte[]) bytes.invoke(google))};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        // SafetyNet's attestation is turned down: its service binds but answers no request (no
        // binder), so each device check ends in the client's failure, as on a phone today.
        // The advertising id service answers with the device's id, ad tracking not limited.
        Intent advertisingId = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(advertisingId,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService());
    }

    /** Play services' advertising id service: call 1 gives the id, call 2 whether ad tracking is limited. */
    private static final class AdvertisingIdService extends Binder {
        private final String id = UUID.randomUUID().toString();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(id);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    /** The radio receives an SMS from the sender (an alphanumeric one, such as a bank's name); a long one comes in several parts. */
    public static void receiveSms(String sender, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String body = parts[i];
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0);                               // no service centre address
            pdu.write(0x04);                            // SMS-DELIVER
            byte[] address = septets(sender);
            pdu.write((sender.length() * 7 + 3) / 4);   // address length in semi-octets
            pdu.write(0xD0);                            // alphanumeric address
            pdu.write(address, 0, address.length);
            pdu.write(0);                               // protocol id
            pdu.write(0);                               // GSM 7-bit
            pdu.write(new byte[] {0x62, 0x21, 0x71, (byte) 0x80, 0, 0, 0}, 0, 7);
            byte[] text = septets(body);
            pdu.write(body.length());
            pdu.write(text, 0, text.length);
            pdus[i] = pdu.toByteArray();
        }
        // The radio's broadcast comes from the system, which holds BROADCAST_SMS.
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.BROADCAST_SMS);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus)
                .putExtra("format", "3gpp");
        ApplicationProvider.getApplicationContext().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
