/*
 * Contract for decoders that undo a per-character shift driven by two chars.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public abstract class KeyedDecoder {
    public abstract String decode(String text, char key, char offset);
}
