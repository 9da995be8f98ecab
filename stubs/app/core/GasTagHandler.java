package app.core;

import android.content.Context;
import android.nfc.Tag;

/**
 * Stand-in for the card SDK's gas card handler (service type GAS), whose card library is not in
 * the app and which no registry serves: no gas card is recognised. A read reports not found, a
 * charge answers UNSUPPORTED_CARD.
 */
public final class GasTagHandler {

    private GasTagHandler() {
    }

    public static void onCardDetected(Context context, Tag tag) {
        NfcParams.nfcReadCallback.onNotFound();
    }

    public static StatusHolder processCard(Tag tag, byte[] data, String pass) {
        StatusHolder statusHolder = new StatusHolder();
        statusHolder.setErrorDetail(ErrorDetail.UNSUPPORTED_CARD);
        statusHolder.setLabel("UNSUPPORTED_CARD");
        return statusHolder;
    }
}
