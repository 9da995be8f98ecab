/*
 * Maps values of 65536 and above to an offset from 65536 and wraps offsets modulo 1048576, keeping
 * results in 65536..1114111. For example, an offset of -1 becomes 1114111.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class SupplementaryPlaneMapper extends LegacyPlaneMapper {
    @Override
    public int toIndex(int value) {
        return value - 65536;
    }

    @Override
    public int toCodePoint(int value) {
        int remainder = value % 1048576;
        return (remainder < 0 ? remainder + 1048576 : remainder) + 65536;
    }
}
