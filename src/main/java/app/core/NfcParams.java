package app.core;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Base64;

import com.zaltevex.nfc.NFC.error.ZaltevexNFCException;

/**
 * The parameters of the NFC card work: the charge token to write (bill encrypt data, Base64),
 * the writer's listener and the reader's callback. startRead keeps them, checks them, and turns
 * on NFC reader mode; each card held to the phone is then charged with the token.
 */
public class NfcParams {

    public static String billEncryptData;

    public static NfcEventListener nfcWriteCallback;

    public static Callback nfcReadCallback;

    public void startRead(Activity activity, NfcService.ServiceType serviceType, String billEncryptData,
                          String pass, NfcEventListener nfcWriteCallback) throws ZaltevexNFCException {
        NfcParams.billEncryptData = billEncryptData;
        NfcParams.nfcWriteCallback = nfcWriteCallback;
        ParamValidator.checkBillEncryptData();
        ParamValidator.checkNfcWriteCallback();
        byte[] data;
        try {
            data = Base64.decode(billEncryptData, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new ZaltevexNFCException(927392, "Invalid params", "billEncryptData is not Base64");
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.enableReaderMode(activity, tag -> write(tag, data, pass, serviceType),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    /**
     * Charges the card with the token. An unrecognised card gives an empty status, which the
     * listener has already heard of (onNotSupported or onWriteFailed), so only a real status is
     * handed on.
     */
    static void write(Tag tag, byte[] data, String pass, NfcService.ServiceType serviceType) {
        StatusHolder result = NfcCardReader.getInstance().readByServiceType(data, pass, serviceType, tag);
        if (result.getStatus() != StatusState.Status.UNINTILIZEDSTATUS) {
            nfcWriteCallback.onWriteResult(result);
        }
    }
}
