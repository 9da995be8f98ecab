package app.core;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.zaltevex.electricity.iskra.ISKRACPU;

/**
 * Charges and reads an ISKRA (3.1 or 3.3) meter card through the vendor's ISKRACPU, as
 * ElectricityChargeHelper does for ESMC cards.
 */
public class IskraCardHandler {

    /**
     * Writes the charge token. The result is CHARGE_DATA_ERROR without a link or data, the
     * failed read when the card is no ISKRA card or its identifier does not read, else the
     * status of the write.
     */
    public static ReadResult processCard(byte[] data, String pass, CardLock cardLock, IsoDep isoDep) {
        ReadResult result = new ReadResult();
        result.setErrorDetail(ErrorDetail.CHARGE_DATA_ERROR);
        result.setText("CHARGE_DATA_ERROR");
        ReadResult failure = result;
        if (isoDep == null || data == null || data.length == 0) {
            return result;
        }
        try {
            if (isoDep.isConnected()) {
                isoDep.close();
            }
            ISKRACPU lib = new ISKRACPU(isoDep);
            result = lib.readVendor();
            if (result.getResultCode() != ErrorDetail.SUCCESSFUL
                    || !(result.getValue().equals("ISKRA_3_1") || result.getValue().equals("ISKRA_3_3"))) {
                return result;
            }
            result = lib.readIdentifier();
            if (result.getResultCode() == ErrorDetail.SUCCESSFUL) {
                result.setErrorDetail(lib.writeChargeToken(data));
                if (result.getResultCode() == ErrorDetail.SUCCESSFUL) {
                    result.setText("SUCCESSFUL");
                }
            }
        } catch (Exception e) {
            Log.w("IskraCardHandler", e);
            result = failure;
        }
        return result;
    }

    /**
     * Reads the card's feedback and identifiers into ChargeData and gives one callback: onChargeExists,
     * onChargeDataError (a field is empty), or onChargeData on the main looper.
     */
    public static void onCardDetected(ISKRACPU lib, CardLock cardLock, Context context) {
        byte[] data = lib.readMeterFeedback().getData();
        ReadResult identifier = lib.readIdentifier();
        if (identifier.getResultCode() == ErrorDetail.CHARGE_EXIST) {
            NfcParams.nfcReadCallback.onChargeExists();
            return;
        }
        String[] values = {identifier.getValue(), lib.readVendor().getValue(), lib.readMeterIdentifier().getValue(),
                lib.readClientIdentifier().getValue(), lib.readSectorIdentifier().getValue(),
                lib.readCompanyIdentifier().getValue()};
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                NfcParams.nfcReadCallback.onChargeDataError();
                return;
            }
        }
        ChargeData chargeData = new ChargeData();
        // Cut as ElectricityChargeHelper does: by raw length, from the Base64 text without line breaks.
        String feedback = Base64.encodeToString(data, 0).replace("\n", "");
        if (data.length >= 1024) {
            chargeData.setDataFirstPart(feedback.substring(0, Math.min(feedback.length(), 1024)));
        }
        if (data.length > 1024 && data.length <= 2048) {
            chargeData.setDataSecondPart(feedback.substring(1024, Math.min(feedback.length(), 2048)));
        }
        chargeData.setChargeValue(values[0]);
        chargeData.setCardType(values[1]);
        chargeData.setMeterId(values[2]);
        chargeData.setCustomerId(values[3]);
        chargeData.setAreaCode(values[4]);
        chargeData.setCardSerial(values[5]);
        if (cardLock != null && !cardLock.isLocked() && cardLock.getValue() != null && !cardLock.getValue().isEmpty()) {
            chargeData.setReference(cardLock.getValue());
        }
        new Handler(context.getMainLooper()).post(() -> NfcParams.nfcReadCallback.onChargeData(chargeData));
    }
}
