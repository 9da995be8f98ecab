package app.core;

import android.nfc.tech.IsoDep;

/**
 * The ISO-DEP link of the card held to the phone, handed along a card read. A tag without one is
 * locked: it cannot be read. Its value is the tag id (hex), the reference the card data carry.
 */
public class CardLock {

    private final IsoDep isoDep;

    public CardLock(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    public boolean isLocked() {
        return isoDep == null;
    }

    public String getValue() {
        if (isoDep == null || isoDep.getTag() == null || isoDep.getTag().getId() == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : isoDep.getTag().getId()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
