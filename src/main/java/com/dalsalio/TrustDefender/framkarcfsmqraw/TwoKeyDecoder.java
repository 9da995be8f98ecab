package com.dalsalio.TrustDefender.framkarcfsmqraw;

/**
 * Contract for two-char decoders in the PlaneMapper family, with the same signature as
 * KeyedDecoder.
 */
public abstract class TwoKeyDecoder {
    public abstract String decode(String text, char key, char offset);
}
