package app.core;

/**
 * The services whose cards the NFC readers handle.
 */
public final class NfcService {

    private NfcService() {
    }

    /** Electricity meter cards, water (WSC) cards and gas cards. */
    public enum ServiceType {
        ELECT,
        WSC,
        GAS
    }
}
