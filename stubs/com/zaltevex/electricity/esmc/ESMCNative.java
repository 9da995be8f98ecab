package com.zaltevex.electricity.esmc;

import android.nfc.tech.IsoDep;

/**
 * Stand-in for the meter vendor's native card library libESMC (the Native* calls of ISKRACPU),
 * which no registry serves. The ESMC and ISKRA card protocol lives inside that library and cannot
 * be worked out from its callers, so every call answers 0xC0, the library error, and fills nothing.
 */
public final class ESMCNative {

    public static final int LIBRARY_ERROR = 0xC0;

    private ESMCNative() {
    }

    public static int call(IsoDep isoDep) {
        return LIBRARY_ERROR;
    }
}
