/*
 * Writes a charge token to an NFC meter card and reads the card's charge fields back, both through
 * the card library wrapped around an IsoDep link. read returns a ReadResult whose error detail and
 * text carry the outcome to its caller. post reports one outcome to the shared callback: charge
 * data, charge exists, or charge data error.
 */
package app.core;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.zaltevex.electricity.esmc.ESMCElectricityLib;

/**
 * Reads charge data from an NFC card through IsoDep and reports it to NfcParams.nfcReadCallback.
 */
public class ElectricityChargeHelper {
    /**
     * A null isoDep or null or empty data returns the preset charge data error. The token is
     * written only after the vendor read and the identifier read both succeed; otherwise the
     * failing read's own result is returned unchanged.
     */
    public static ReadResult read(byte[] data, String reference, CardLock meterData, IsoDep isoDep) {
        ReadResult result = new ReadResult();
        result.setErrorDetail(ErrorDetail.CHARGE_DATA_ERROR);
        result.setText("CHARGE_DATA_ERROR");
        // failure keeps the preset error result because result is reassigned to the library's
        // reads below; a null vendor read or an exception returns it.
        ReadResult failure = result;
        if (isoDep == null) {
            return result;
        } else if (data != null && data.length != 0) {
            try {
                if (isoDep.isConnected()) {
                    isoDep.close();
                }

                ESMCElectricityLib lib = new ESMCElectricityLib(isoDep);
                // This result must succeed with the value "ESMC" to go on. A null result gives
                // the charge data error.
                result = lib.readVendor();
                if (result == null) {
                    return failure;
                }
                if (result.getResultCode() == ErrorDetail.SUCCESSFUL && result.getValue().equals("ESMC")) {
                    result = lib.readIdentifier();
                    if (result != null && result.getResultCode() == ErrorDetail.SUCCESSFUL) {
                        // The write's error detail replaces the identifier read's, and the text is
                        // set to SUCCESSFUL only if the result code then reads SUCCESSFUL.
                        result.setErrorDetail(lib.writeChargeToken(data));
                        if (result.getResultCode() == ErrorDetail.SUCCESSFUL) {
                            result.setText("SUCCESSFUL");
                        }

                        return result;
                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
            } catch (Exception e) {
                // Any exception is reported and the charge data error returned.
                Log.w("ElectricityCharge", e);
                return failure;
            }
        } else {
            return result;
        }
    }

    /**
     * Failure callbacks run on the calling thread; only the success path is posted to the main
     * looper. Empty or null meter feedback ends at once with the charge data error.
     */
    public static void post(ESMCElectricityLib lib, CardLock meterData, Context context) {
        ChargeData chargeData = new ChargeData();
        byte[] data = lib.readMeterFeedback().getData();
        if (data != null && data.length > 0) {
            // Flag 0 is Base64.DEFAULT, which wraps lines, so newlines are stripped to give one
            // continuous string.
            String value = Base64.encodeToString(data, 0).replace("\n", "");
            // For 1500 bytes of feedback, the 2000-character encoding gives characters 0 to 1023
            // to the first part and 1024 to 1999 to the second. Under 1024 bytes sets neither
            // part; over 2048 sets only the first.
            if (data.length >= 1024) {
                chargeData.setDataFirstPart(value.substring(0, Math.min(value.length(), 1024)));
            }

            if (data.length > 1024 && data.length <= 2048) {
                chargeData.setDataSecondPart(value.substring(1024, Math.min(value.length(), 2048)));
            }

            value = lib.readIdentifier().getValue();
            ErrorDetail status = lib.readIdentifier().getResultCode();
            ErrorDetail chargeExist = ErrorDetail.CHARGE_EXIST;
            // A CHARGE_EXIST status on the identifier read reports an existing charge instead of
            // reading the other fields.
            if (!status.equals(chargeExist)) {
                if (value != null && !value.isEmpty() && (!value.equals("") || lib.readIdentifier().getResultCode().equals(chargeExist))) {
                    // From here each read must give a non-empty value, in this order: vendor,
                    // meter, client, sector, then company. The first empty one ends with the
                    // charge data error and leaves the rest unread.
                    chargeData.setChargeValue(value);
                    value = lib.readVendor().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.nfcReadCallback.onChargeDataError();
                        return;
                    }

                    chargeData.setCardType(value);
                    value = lib.readMeterIdentifier().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.nfcReadCallback.onChargeDataError();
                        return;
                    }

                    chargeData.setMeterId(value);
                    value = lib.readClientIdentifier().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.nfcReadCallback.onChargeDataError();
                        return;
                    }

                    chargeData.setCustomerId(value);
                    value = lib.readSectorIdentifier().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.nfcReadCallback.onChargeDataError();
                        return;
                    }

                    chargeData.setAreaCode(value);
                    value = lib.readCompanyIdentifier().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.nfcReadCallback.onChargeDataError();
                        return;
                    }

                    chargeData.setCardSerial(value);
                    // The reference is taken only from an unlocked CardLock with a non-empty
                    // value.
                    if (meterData != null && !meterData.isLocked() && meterData.getValue() != null && meterData.getValue().length() > 0) {
                        chargeData.setReference(meterData.getValue());
                    }

                    (new Handler(context.getMainLooper())).post(new Runnable() {
                        // Posting through the context's main looper makes onChargeData run on the
                        // main thread whatever thread called post.
                        @Override
                        public void run() {
                            NfcParams.nfcReadCallback.onChargeData(chargeData);
                        }
                    });
                    return;
                }

                NfcParams.nfcReadCallback.onChargeDataError();
                return;
            }

            NfcParams.nfcReadCallback.onChargeExists();
            return;
        }

        NfcParams.nfcReadCallback.onChargeDataError();
    }
}
