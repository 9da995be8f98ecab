/*
 * Contract for decoders that undo a per-character shift driven by one key char.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public abstract class SingleKeyDecoder {
    public abstract String decode(String text, char key);
}
