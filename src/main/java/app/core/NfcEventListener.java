package app.core;

/**
 * What the card writer hears while a charge token is written to a meter card held to the phone.
 * The calls come from the NFC threads, not the main thread.
 */
public interface NfcEventListener {

    /** A card was found and is being charged. */
    void onCharging();

    /** The card is none of the supported meter cards. */
    void onNotSupported();

    /** The charge was written, or failed with the status the holder gives. */
    void onWriteResult(StatusHolder result);

    /** The card work stopped on an exception. */
    void onWriteFailed(Exception... exceptions);
}
