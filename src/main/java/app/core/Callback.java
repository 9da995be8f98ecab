package app.core;

/**
 * What the card reader hears while a meter card held to the phone is read (NfcParams.nfcReadCallback).
 * onSuccess and onChargeData come on the main thread, the others on the NFC threads.
 */
public interface Callback {

    /** A card was found and is being read. */
    void onStart();

    /** The reading stopped on an exception. */
    void onException(Exception e);

    /** No supported meter card was found. */
    void onNotFound();

    /** The card still holds a charge that the meter has not taken. */
    void onChargeExists();

    /** A field of an EMG-SEE card could not be read. */
    void onFailure();

    /** The data of an EMG-SEE card. */
    void onSuccess(CardData cardData);

    /** A field of an ESMC or ISKRA card could not be read. */
    void onChargeDataError();

    /** The data of an ESMC or ISKRA card. */
    void onChargeData(ChargeData chargeData);
}
