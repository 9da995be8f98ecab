package app.core;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.util.Base64;

import com.zaltevex.electricity.esmc.ESMCElectricityLib;

/**
 * Reads charge data from an NFC card through IsoDep and reports it to NfcParams.chargeListener.
 */
public class ElectricityChargeHelper {
    /**
     * Returns a CHARGE_DATA_ERROR result unless every step succeeds. A null isoDep, or null or
     * empty data, stops before any card access.
     */
    public static ReadResult read(byte[] data, String reference, ChargeInfo meterData, IsoDep isoDep) {
        ReadResult result = new ReadResult();
        result.setStatus(ErrorDetail.CHARGE_DATA_ERROR);
        result.setMessage("CHARGE_DATA_ERROR");
        if (isoDep == null) {
            return result;
        } else if (data != null && data.length != 0) {
            try {
                // Closes an open connection before the library takes over the tag.
                if (isoDep.isConnected()) {
                    isoDep.close();
                }

                ESMCElectricityLib lib = new ESMCElectricityLib(isoDep);
                // This result must succeed with the value "ESMC" to go on. A null result is
                // returned as is.
                result = lib.g();
                if (result == null) {
                    return result;
                }
                if (result.getStatus() == ErrorDetail.SUCCESSFUL && result.getValue().equals("ESMC")) {
                    result = lib.c();
                    if (result != null && result.getStatus() == ErrorDetail.SUCCESSFUL) {
                        // The status from lib.i(data) replaces the status from c(). The message
                        // becomes "SUCCESSFUL" only when that status succeeds.
                        result.setStatus(lib.i(data));
                        if (result.getStatus() == ErrorDetail.SUCCESSFUL) {
                            result.setMessage("SUCCESSFUL");
                        }

                        return result;
                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
            } catch (Exception e) {
                // Any exception is reported and the last result returned.
                NfcParams.errorHandler.report(e);
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Gives exactly one listener callback per call: onChargeExists, onChargeDataError, or
     * onChargeData posted on the main looper.
     */
    public static void post(ESMCElectricityLib lib, ChargeInfo meterData, Context context) {
        ChargeData chargeData = new ChargeData();
        byte[] data = lib.d().getData();
        if (data != null && data.length > 0) {
            // Base64 flag 0 inserts line breaks, so they are stripped to give one string.
            String value = Base64.encodeToString(data, 0).replace("\n", "");
            // Parts are cut from the encoded text, but the checks use the raw byte length.
            // Example: 1500 bytes encode to 2000 characters, giving characters 0–1023 and
            // 1024–1999. Under 1024 bytes neither part is set; over 2048 bytes only the first is.
            if (data.length >= 1024) {
                chargeData.setDataFirstPart(value.substring(0, Math.min(value.length(), 1024)));
            }

            if (data.length > 1024 && data.length <= 2048) {
                chargeData.setDataSecondPart(value.substring(1024, Math.min(value.length(), 2048)));
            }

            value = lib.c().getValue();
            ErrorDetail status = lib.c().getStatus();
            ErrorDetail chargeExist = ErrorDetail.CHARGE_EXIST;
            // A CHARGE_EXIST status goes straight to onChargeExists.
            if (!status.equals(chargeExist)) {
                if (value != null && !value.isEmpty() && (!value.equals("") || lib.c().getStatus().equals(chargeExist))) {
                    chargeData.setChargeValue(value);
                    // Each field must be non-empty; the first empty one reports onChargeDataError
                    // and stops.
                    value = lib.g().getValue();
                    if (value.isEmpty() || value.equals("")) {
                        NfcParams.chargeListener.onChargeDataError();
                        return;
                    }

                    chargeData.setCardType(value);
                    value = lib.f().getValue();
                    if (value.isEmpty() || value.equals("")) {
                        NfcParams.chargeListener.onChargeDataError();
                        return;
                    }

                    chargeData.setMeterId(value);
                    value = lib.e().getValue();
                    if (value.isEmpty() || value.equals("")) {
                        NfcParams.chargeListener.onChargeDataError();
                        return;
                    }

                    chargeData.setCustomerId(value);
                    value = lib.a().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.chargeListener.onChargeDataError();
                        return;
                    }

                    chargeData.setAreaCode(value);
                    value = lib.b().getValue();
                    if (value == null || value.equals("")) {
                        NfcParams.chargeListener.onChargeDataError();
                        return;
                    }

                    chargeData.setCardSerial(value);
                    // The reference is copied only from valid meter data with a non-empty code;
                    // otherwise it stays unset.
                    if (meterData != null && meterData.isValid() && meterData.getCode() != null && meterData.getCode().length() > 0) {
                        chargeData.setReference(meterData.getCode());
                    }

                    (new Handler(context.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            NfcParams.chargeListener.onChargeData(chargeData);
                        }
                    });
                    return;
                }

                NfcParams.chargeListener.onChargeDataError();
                return;
            }

            NfcParams.chargeListener.onChargeExists();
            return;
        }

        NfcParams.chargeListener.onChargeDataError();
    }
}
