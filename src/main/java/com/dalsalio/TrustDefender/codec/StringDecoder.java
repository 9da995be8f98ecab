package com.dalsalio.TrustDefender.codec;

/**
 * Base class for string decoders that take two key characters.
 */
public abstract class StringDecoder {
    /**
     * The meaning of the two key characters depends on the subclass.
     */
    public abstract String decode(String encoded, char arg1, char arg2);
}
