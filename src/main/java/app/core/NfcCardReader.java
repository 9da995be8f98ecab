/*
 * Works out which kind of electricity meter card an NFC tag carries by probing three vendor
 * readers in a fixed order over the same IsoDep connection: MeterCardReader for "EMG-SEE",
 * ESMCElectricityLib for "ESMC", and ISKRACPU for "ISKRA_3_1" or "ISKRA_3_3". It then hands the
 * card to the matching handler. Outcomes and failures are reported through the static callbacks in
 * NfcParams, except in the methods that return a StatusHolder. Electricity tags go through this
 * probing, while WSC and GAS tags go straight to their own handlers.
 */
package app.core;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import $.MeterCardReader;

import com.zaltevex.electricity.esmc.ESMCElectricityLib;
import com.zaltevex.electricity.iskra.ISKRACPU;

public class NfcCardReader {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static NfcCardReader instance;

    public static NfcCardReader getInstance() {
        if (instance == null) {
            instance = new NfcCardReader();
        }
        return instance;
    }


    /**
     * Returns the first matching vendor string, or "" when no reader matches or an exception
     * occurs. In both of those cases onNotSupported is called, preceded by onWriteFailed if an
     * exception was thrown. A match returns at once without closing the connection.
     */
    private String readCardType(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        boolean isCardFound = false;
        NfcParams.nfcWriteCallback.onCharging();
        try {
            CardReader cardReader = new MeterCardReader(tag);
            CardResponse cardResponse = cardReader.readMeterInfo();

            if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                String result = cardResponse.getValue();
                // A successful read with any other vendor value falls through to the next reader
                // instead of stopping.
                if (result.equals("EMG-SEE")) {
                    isCardFound = true;
                    return result;
                }
            }

            // The connection is closed before each new reader is built over the same IsoDep, so
            // each probe starts from a closed connection.
            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ESMCElectricityLib esmcElectricityLib = new ESMCElectricityLib(isoDep);
            ReadResult result2 = esmcElectricityLib.readVendor();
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
            ReadResult result3 = iskracpu.readVendor();
            if (result3 != null && result3.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String result = result3.getValue();
                if (result.equals("ISKRA_3_1") || result.equals("ISKRA_3_3")) {
                    isCardFound = true;
                    return result;
                }
            }

        } catch (Exception e) {
            NfcParams.nfcWriteCallback.onWriteFailed(e);
        }
        if (isoDep != null && isoDep.isConnected()) {
            StreamUtils.closeQuietly(isoDep);
        }
        if (isCardFound)
            return "";

        NfcParams.nfcWriteCallback.onNotSupported();
        return "";
    }

    /**
     * Runs on the background thread started by startCardRead. A successful vendor read ends the
     * probing: the identifier result then picks the handler, onChargeExists or onNotFound, and the
     * connection is closed before returning. isCardFound[0] is set on a vendor match so that the
     * final onNotFound below is skipped.
     */
    private static void handleCard(Tag tag, final boolean[] isCardFound, CardLock cardLock, Context activity, IsoDep isoDep) {
        try {
            CardReader cardReader = new MeterCardReader(tag);
            CardResponse cardResponse = cardReader.readMeterInfo();

            if (cardResponse != null && cardResponse.getResultCode() == CardResultCode.SUCCESSFUL) {
                String result = cardResponse.getValue();
                // Unlike readCardType, a successful read with a different vendor reports
                // onNotFound and returns without trying the other readers. A null value makes
                // equals throw NullPointerException, which reaches the catch below.
                if (result.equals("EMG-SEE")) {
                    isCardFound[0] = true;
                    CardResponse cardResponse2 = cardReader.getIdentifier();
                    // Only a SUCCESSFUL identifier read passes the card on. CHARGE_EXIST gets its
                    // own callback, and every other code, including a null response, reports
                    // onNotFound.
                    if (cardResponse2 != null && cardResponse2.getResultCode() == CardResultCode.SUCCESSFUL) {
                        NfcTagReader.report(cardReader, cardLock, activity);
                    } else if (cardResponse2 != null && cardResponse2.getResultCode() == CardResultCode.CHARGE_EXIST) {
                        NfcParams.nfcReadCallback.onChargeExists();
                    } else {
                        NfcParams.nfcReadCallback.onNotFound();
                    }
                } else {
                    NfcParams.nfcReadCallback.onNotFound();
                }
                if (isoDep.isConnected()) {
                    isoDep.close();
                }
                return;
            }

            if (isoDep.isConnected()) {
                isoDep.close();
            }

            ESMCElectricityLib esmcElectricityLib = new ESMCElectricityLib(isoDep);

            ReadResult esmcResult = esmcElectricityLib.readVendor();
            if (esmcResult != null && esmcResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String esmcValue = esmcResult.getValue();
                if (esmcValue.equals("ESMC")) {
                    isCardFound[0] = true;
                    ReadResult swResult = esmcElectricityLib.readIdentifier();
                    if (swResult != null && swResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                        ElectricityChargeHelper.post(esmcElectricityLib, cardLock, activity);
                    } else if (swResult != null && swResult.getResultCode() == ErrorDetail.CHARGE_EXIST) {
                        NfcParams.nfcReadCallback.onChargeExists();
                    } else {
                        NfcParams.nfcReadCallback.onNotFound();
                    }
                } else {
                    NfcParams.nfcReadCallback.onNotFound();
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
            ReadResult iskraResult = iskracpu.readVendor();
            if (iskraResult != null && iskraResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                String value = iskraResult.getValue();
                if (value.equals("ISKRA_3_1") || value.equals("ISKRA_3_3")) {
                    isCardFound[0] = true;
                    ReadResult readResult = iskracpu.readIdentifier();
                    if (readResult != null && readResult.getResultCode() == ErrorDetail.SUCCESSFUL) {
                        IskraCardHandler.onCardDetected(iskracpu, cardLock, activity);

                        if (isoDep.isConnected()) {
                            isoDep.close();
                        }
                        return;

                    } else if (readResult != null && readResult.getResultCode() == ErrorDetail.CHARGE_EXIST) {
                        NfcParams.nfcReadCallback.onChargeExists();
                    } else {
                        NfcParams.nfcReadCallback.onNotFound();
                    }
                } else {
                    NfcParams.nfcReadCallback.onNotFound();
                }
                if (isoDep.isConnected()) {
                    isoDep.close();
                }
                return;
            }
        } catch (Exception e) {
            // After an exception the connection is closed quietly, and onNotFound follows as well
            // unless a vendor had already matched.
            NfcParams.nfcReadCallback.onException(e);
        }
        if (isoDep != null && isoDep.isConnected()) {
            StreamUtils.closeQuietly(isoDep);
        }
        if (isCardFound[0])
            return;

        NfcParams.nfcReadCallback.onNotFound();
    }

    /**
     * The CardLock check runs on the caller's thread. A locked card reports onNotFound right away;
     * otherwise onStart fires before the read is queued.
     */
    public void startCardRead(Tag tag, NfcService.ServiceType serviceType, Context activity) {
        IsoDep isoDep = IsoDep.get(tag);
        CardLock cardLock = new CardLock(isoDep);

        if (!cardLock.isLocked()) {
            // A one-element array gives the lambda a flag it can change, since captured locals
            // must be effectively final.
            final boolean[] isCardFound = {false};
            NfcParams.nfcReadCallback.onStart();
            // Execute the reading code in a separate thread
            AsyncTask.execute(() -> handleCard(tag, isCardFound, cardLock, activity, isoDep));
        } else {
            NfcParams.nfcReadCallback.onNotFound();
        }
    }

    /**
     * Routes by service type: ELECT uses the probing path here, WSC and GAS go to their own
     * handlers, and any other type does nothing.
     */
    public void dispatch(Tag tag, NfcService.ServiceType serviceType, Context activity) {
        if (serviceType.equals(serviceType.ELECT)) {
            startCardRead(tag, serviceType, activity);
        } else if (serviceType.equals(serviceType.WSC)) {
            WscTagHandler.onCardDetected(activity, tag);


        } else if (serviceType.equals(serviceType.GAS)) {
            GasTagHandler.onCardDetected(activity, tag);
        }
    }

    /**
     * Unlike startCardRead, this runs synchronously and returns its results instead of using the
     * read callbacks. An empty StatusHolder comes back when no vendor matches; an exception
     * reports onWriteFailed and returns whatever fields were already set.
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
                // EMG-SEE results fill cardResultCode, while the ESMC and ISKRA branches fill
                // errorDetail, so callers must check the field that matches the card type.
                CardResponse response = NfcTagReader.read(data, pass, cardLock, tag);
                statusHolder.setCardResultCode(response.getResultCode());
                statusHolder.setLabel(response.getValue());
                statusHolder.setData(response.getData());
            } else if (result.equals("ESMC")) {
                // These handlers call IsoDep.get(tag) again instead of using the isoDep local that
                // the CardLock wraps.
                ReadResult response = ElectricityChargeHelper.read(data, pass, cardLock, IsoDep.get(tag));
                statusHolder.setErrorDetail(response.getResultCode());
                statusHolder.setLabel(response.getValue());
                statusHolder.setData(response.getData());
            } else if (result.equals("ISKRA_3_1") || result.equals("ISKRA_3_3")) {
                ReadResult readResult = IskraCardHandler.processCard(data, pass, cardLock, IsoDep.get(tag));
                statusHolder.setErrorDetail(readResult.getResultCode());
                statusHolder.setLabel(readResult.getValue());
                statusHolder.setData(readResult.getData());
            } else {
                statusHolder.setErrorDetail(ErrorDetail.UNSUPPORTED_CARD);
                statusHolder.setLabel("UNSUPPORTED_CARD");
            }

        } catch (Exception e) {
            NfcParams.nfcWriteCallback.onWriteFailed(e);
        }

        return statusHolder;
    }


    /**
     * Dispatches synchronously by service type; an unrecognized type returns a new empty
     * StatusHolder.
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
