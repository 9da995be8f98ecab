/*
 * Converts values of 2048 and above to an offset from 2048 and wraps any shifted offset back into
 * 2048..65535. For example, an offset of -1 becomes 65535.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class HighPlaneMapper extends LegacyPlaneMapper {
    private static int wrap(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    @Override
    public int toIndex(int value) {
        return value - 2048;
    }

    @Override
    public int toCodePoint(int value) {
        return wrap(value, 63488) + 2048;
    }
}
