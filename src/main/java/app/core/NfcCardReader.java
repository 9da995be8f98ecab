package app.core;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import com.zaltevex.electricity.esmc.ESMCElectricityLib;
import com.zaltevex.electricity.iskra.ISKRACPU;

/**
 * Probes a tag for three card families in a fixed order: EMG-SEE via TagCardReader, then ESMC,
 * then ISKRA 3.1 or 3.3.
 */
public class NfcCardReader {
    private static NfcCardReader instance;

    /**
     * Created lazily on first call, with no locking.
     */
    public static NfcCardReader getInstance() {
        if (instance == null) {
            instance = new NfcCardReader();
        }
        return instance;
    }


    /**
     * Returns the detected type string or "" when nothing matched. After an exception, onException
     * is followed by onNotFound.
     */
    private String readCardType(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        boolean isCardFound = false;
        NfcParams.primaryLog.onStart();
        try {
            CardReader cardReader = new TagCardReader(tag);
            CardResponse cardResponse = cardReader.readResponse();

            if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                String result = cardResponse.getValue();
                if (result.equals("EMG-SEE")) {
                    isCardFound = true;
                    return result;
                }
            }

            // Closes whatever the previous probe left open before the next library gets the same
            // IsoDep.
            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ESMCElectricityLib esmcElectricityLib = new ESMCElectricityLib(isoDep);
            ReadResult result2 = esmcElectricityLib.g();
            if (result2 != null && result2.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String result = result2.getValue();
                if (result.equals("ESMC")) {
                    isCardFound = true;
                    return result;
                }
            }

            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ISKRACPU iskracpu = new ISKRACPU(isoDep);
            ReadResult result3 = iskracpu.g();
            if (result3 != null && result3.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String result = result3.getValue();
                // Both ISKRA variants count as one family here and in readElectricityCard.
                if (result.equals("ISKRA_3_1") || result.equals("ISKRA_3_3")) {
                    isCardFound = true;
                    return result;
                }
            }

        } catch (Exception e) {
            NfcParams.primaryLog.onException(e);
        }
        if (isCardFound)
            return "";

        NfcParams.primaryLog.onNotFound();
        return "";
    }

    /**
     * Runs on a background thread. isCardFound is a one-element array so the lambda can set it.
     * For a matched family, a second read decides the outcome: SUCCESSFUL goes to its handler,
     * CHARGE_EXIST logs onChargeExists, and anything else logs onNotFound.
     */
    private static void handleCard(Tag tag, final boolean[] isCardFound, CardLock cardLock, Context activity, IsoDep isoDep) {
        try {
            CardReader cardReader = new TagCardReader(tag);
            CardResponse cardResponse = cardReader.readResponse();

            if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                String result = cardResponse.getValue();
                if (result.equals("EMG-SEE")) {
                    isCardFound[0] = true;
                    CardResponse cardResponse2 = cardReader.readChargeStatus();
                    if (cardResponse2 != null && cardResponse2.getResultCode() == CardResultCode.SUCCESSFUL) {
                        NfcTagReader.onCardDetected(cardReader, cardLock, activity);
                    } else if (cardResponse2 != null && cardResponse2.getResultCode() == CardResultCode.CHARGE_EXIST) {
                        NfcParams.secondaryLog.onChargeExists();
                    } else {
                        NfcParams.secondaryLog.onNotFound();
                    }
                } else {
                    NfcParams.secondaryLog.onNotFound();
                }
                if (isoDep.isConnected()) {
                    isoDep.close();
                }
                // A successful type read ends probing even when the value is not the expected one,
                // so later families are not tried.
                return;
            }

            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ESMCElectricityLib esmcElectricityLib = new ESMCElectricityLib(isoDep);

            ReadResult esmcResult = esmcElectricityLib.g();
            if (esmcResult != null && esmcResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String esmcValue = esmcResult.getValue();
                if (esmcValue.equals("ESMC")) {
                    isCardFound[0] = true;
                    ReadResult swResult = esmcElectricityLib.c();
                    if (swResult != null && swResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                        ElectricityChargeHelper.onCardDetected(esmcElectricityLib, cardLock, activity);
                    } else if (swResult != null && swResult.getResultCode() == ErrorDetail.CHARGE_EXIST) {
                        NfcParams.secondaryLog.onChargeExists();
                    } else {
                        NfcParams.secondaryLog.onNotFound();
                    }
                } else {
                    NfcParams.secondaryLog.onNotFound();
                }
                if (isoDep.isConnected()) {
                    isoDep.close();
                }
                return;
            }

            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ISKRACPU iskracpu = new ISKRACPU(isoDep);
            ReadResult iskraResult = iskracpu.g();
            if (iskraResult != null && iskraResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String value = iskraResult.getValue();
                if (value.equals("ISKRA_3_1") || value.equals("ISKRA_3_3")) {
                    isCardFound[0] = true;
                    ReadResult readResult = iskracpu.c();
                    if (readResult != null && readResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                        IskraCardHandler.onCardDetected(iskracpu, cardLock, activity);

                        // This path closes and returns on its own, with the same end state as the
                        // shared close below.
                        if (isoDep.isConnected()) {
                            isoDep.close();
                        }
                        return;

                    } else if (readResult != null && readResult.getResultCode() == ErrorDetail.CHARGE_EXIST) {
                        NfcParams.secondaryLog.onChargeExists();
                    } else {
                        NfcParams.secondaryLog.onNotFound();
                    }
                } else {
                    NfcParams.secondaryLog.onNotFound();
                }
                if (isoDep.isConnected()) {
                    isoDep.close();
                }
                return;
            }
        } catch (Exception e) {
            NfcParams.secondaryLog.onException(e);
        }
        // After an exception, onNotFound is logged only if no family had matched.
        if (isCardFound[0])
            return;

        NfcParams.secondaryLog.onNotFound();
    }

    public void startCardRead(Tag tag, NfcService.ServiceType serviceType, Context activity) {
        IsoDep isoDep = IsoDep.get(tag);
        CardLock cardLock = new CardLock(isoDep);

        // A locked card is reported as not found and never read.
        if (!cardLock.isLocked()) {
            final boolean[] isCardFound = {false};
            NfcParams.secondaryLog.onStart();
            // Execute the reading code in a separate thread
            AsyncTask.execute(() -> handleCard(tag, isCardFound, cardLock, activity, isoDep));
        } else {
            NfcParams.secondaryLog.onNotFound();
        }
    }

    public void dispatch(Tag tag, NfcService.ServiceType serviceType, Context activity) {
        // Service types other than ELECT, WSC and GAS are ignored.
        if (serviceType.equals(serviceType.ELECT)) {
            startCardRead(tag, serviceType, activity);
        } else if (serviceType.equals(serviceType.WSC)) {
            WscTagHandler.onCardDetected(activity, tag);


        } else if (serviceType.equals(serviceType.GAS)) {
            GasTagHandler.onCardDetected(activity, tag);
        }
    }

    /**
     * Detects the type again, then lets that family's handler process the data. An empty result
     * returns an empty StatusHolder. Exceptions are logged and the holder is returned as filled so
     * far.
     */
    public StatusHolder readElectricityCard(byte[] data, String pass, NfcService.ServiceType serviceType, Tag tag) {
        StatusHolder statusHolder = new StatusHolder();

        IsoDep isoDep = IsoDep.get(tag);
        CardLock cardLock = new CardLock(isoDep);

        try {
            String result = readCardType(tag);
            if (result == null || result.equals("")) {
                return statusHolder;
            }

            if (result.equals("EMG-SEE")) {
                CardResponse response = NfcTagReader.processCard(data, pass, cardLock, tag);
                // EMG-SEE fills the card code, while the other families fill the error code.
                statusHolder.setCardCode(response.getResultCode());
                statusHolder.setMessage(response.getValue());
                statusHolder.setExtra(response.getExtra());
            } else if (result.equals("ESMC")) {
                ReadResult response = ElectricityChargeHelper.processCard(data, pass, cardLock, IsoDep.get(tag));
                statusHolder.setErrorCode(response.getResultCode());
                statusHolder.setMessage(response.getValue());
                statusHolder.setExtra(response.getExtra());
            } else if (result.equals("ISKRA_3_1") || result.equals("ISKRA_3_3")) {
                ReadResult readResult = IskraCardHandler.processCard(data, pass, cardLock, IsoDep.get(tag));
                statusHolder.setErrorCode(readResult.getResultCode());
                statusHolder.setMessage(readResult.getValue());
                statusHolder.setExtra(readResult.getExtra());
            } else {
                statusHolder.setErrorCode(ErrorDetail.UNSUPPORTED_CARD);
                statusHolder.setMessage("UNSUPPORTED_CARD");
            }

        } catch (Exception e) {
            NfcParams.primaryLog.onException(e);
        }

        return statusHolder;
    }


    /**
     * An unmatched service type returns a fresh, empty StatusHolder.
     */
    public StatusHolder readByServiceType(byte[] data, String pass, NfcService.ServiceType serviceType, Tag tag) {
        StatusHolder statusHolder = new StatusHolder();
        if (serviceType.equals(serviceType.ELECT)) {
            statusHolder = readElectricityCard(data, pass, serviceType, tag);
        } else if (serviceType.equals(serviceType.WSC)) {
            statusHolder = WscTagHandler.processCard(tag, data, pass);

        } else if (serviceType.equals(serviceType.GAS)) {
             statusHolder = GasTagHandler.processCard(tag, data, pass);
        }
        return statusHolder;
    }
}
