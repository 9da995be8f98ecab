/*
 * Handles prepaid meter cards over NFC through two independent static entry points. read checks a
 * tag's entry mode against a fixed value, reads the card identifier and, if both succeed, writes
 * the API data to the card, returning a CardResponse for the furthest step reached. report reads a
 * chain of card fields into a CardData and reports through the static NfcParams.nfcReadCallback:
 * failures and an existing charge are signalled on the calling thread, and success is posted to
 * the main looper.
 */
package app.core;

import android.content.Context;
import android.nfc.Tag;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import $.MeterCardReader;

public class NfcTagReader {
    public static CardResponse read(byte[] apiData, String cardNumber, CardLock configParams, Tag tag) {
        CardReader cardReader = null;
        CardResponse cardResponse = new CardResponse();
        // The charge-data-error response is the default result; holding it in failure lets the
        // catch block restore it after cardResponse has been reassigned to reader results.
        cardResponse.setResultCode(CardResultCode.CHARGE_DATA_ERROR);
        cardResponse.setText("CHARGE_DATA_ERROR");
        CardResponse failure = cardResponse;

        StatusState.Status status = StatusState.Status.SUCCESS;

        // No card access is attempted without a tag and non-empty data, and the default error
        // comes back.
        if (tag == null || apiData == null || apiData.length == 0) { // invalid connection or null data
            return cardResponse;
        }

        try {
            // init cardReader with the tag
            cardReader = new MeterCardReader(tag);

            // read entry mode
            cardResponse = cardReader.readMeterInfo();

            // Each step gates the next, and when a check fails the latest reader response is
            // returned unchanged: a card whose entry mode reads successfully but differs from
            // "EMG-SEE" yields that successful meter-info response, not an error.
            if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL && cardResponse.getValue().equals("EMG-SEE")) {

                // read card id
                cardResponse = cardReader.getIdentifier();

                if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                    // check isCardCharged
                    if ((cardResponse.getValue() != null) &&
                            !cardResponse.getValue().isEmpty() &&
                            !cardResponse.getValue().equals("") &&
                            !cardResponse.getResultCode().equals(CardResultCode.CHARGE_EXIST)) {
                        // starting charge
                        cardResponse.setResultCode(cardReader.writeFeedback(apiData));
                        if (cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                            cardResponse.setText("SUCCESSFUL");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; the charge data error is returned.
            Log.w("NfcTagReader", e);
            // Any exception discards partial results and yields the default error response.
            cardResponse = failure;
        }

        return cardResponse;
    }

    /**
     * Reads fields in a fixed order: signature feedback, identifier, entry mode, serial,
     * manufacturer, vendor name and meter name; the first null or unsuccessful response ends the
     * method with onFailure.
     */
    public static void report(CardReader cardReader, CardLock nfcConfigData, Context context) {
        CardData cardData = new CardData();
        CardResponse iccSignResponse = cardReader.readFeedback();
        if (iccSignResponse == null || iccSignResponse.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        byte[] iccSignData = cardReader.readFeedback().getData();
        if (iccSignData != null && iccSignData.length > 0) {
            // Base64.DEFAULT inserts line breaks, so newlines are stripped before the string is
            // sliced.
            final String iccSignDataString = Base64.encodeToString(iccSignData, Base64.DEFAULT).replace("\n", "");
            // The thresholds test the byte length but slice the encoded string. Example: 1500
            // bytes encode to 2000 characters, giving a first part of characters 0 to 1023 and a
            // second part of 1024 to 1999; 800 bytes set neither part, and more than 2048 bytes
            // set only the first.
            if (iccSignData.length >= 1024) {
                cardData.setIccSignFirstPart(iccSignDataString.substring(0, Math.min(iccSignDataString.length(), 1024)));
            }
            if (iccSignData.length > 1024 && iccSignData.length <= 2048) {
                cardData.setIccSignSecondPart(iccSignDataString.substring(1024, Math.min(iccSignDataString.length(), 2048)));
            }

        } else {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        String cardId = cardReader.getIdentifier().getValue();
        CardResultCode isCardCharged = cardReader.getIdentifier().getResultCode();
        // An existing charge is reported through onChargeExists and takes precedence over the
        // identifier checks below.
        if (isCardCharged.equals(CardResultCode.CHARGE_EXIST)) {
            NfcParams.nfcReadCallback.onChargeExists();
            return;
        } else if (cardId == null || cardId.isEmpty() || (cardId.equals("") && !cardReader.getIdentifier().getResultCode().equals(CardResultCode.CHARGE_EXIST))) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        // getIccCard_ID
        cardData.setCardId(cardId);

        // getEntryMode
        CardResponse entryModeResponse = cardReader.readMeterInfo();

        if (entryModeResponse == null || entryModeResponse.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        cardData.setEntryMode(entryModeResponse.getValue());

        // get application PAN Sequence
        CardResponse panSequenceResponse = cardReader.getSerial();
        if (panSequenceResponse == null || panSequenceResponse.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        cardData.setPanSequence(panSequenceResponse.getValue());

        // get PAN size
        CardResponse panSize = cardReader.getManufacturer();
        if (panSize == null || panSize.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        cardData.setPanSize(panSize.getValue());

        // getApplicationVersionNumber
        CardResponse applicationVersionNumber = cardReader.getVendorName();
        if (applicationVersionNumber == null || applicationVersionNumber.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        cardData.setApplicationVersion(applicationVersionNumber.getValue());

        // getIssuerApplicationData
        CardResponse issuerApplicationData = cardReader.getMeterName();
        if (issuerApplicationData == null || issuerApplicationData.getResultCode() != CardResultCode.SUCCESSFUL) {
            NfcParams.nfcReadCallback.onFailure();
            return;
        }
        cardData.setIssuerApplicationData(issuerApplicationData.getValue());

        // The configuration value is copied only when a lock object is given, is unlocked, and
        // holds a non-empty value.
        if (nfcConfigData != null && !nfcConfigData.isLocked() && nfcConfigData.getValue() != null && nfcConfigData.getValue().length() > 0)
            cardData.setConfigValue(nfcConfigData.getValue());


        // Deliver the result on the main thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only success goes through the main-thread handler; the Runnable captures
                // cardData, which is never reassigned after creation.
                NfcParams.nfcReadCallback.onSuccess(cardData);
            }
        });
    }

}
