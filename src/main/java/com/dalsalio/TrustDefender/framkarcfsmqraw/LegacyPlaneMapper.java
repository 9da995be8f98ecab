/*
 * Declares the index and code-point conversions for three shared mapper instances, and chooses one
 * of them from the bit pattern of a value.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public abstract class LegacyPlaneMapper {
    /**
     * Zero goes to MID. Any bit in 0xF800 (values 2048 and up) picks HIGH, and any bit in 0x0780
     * (128 to 2047) picks MID. Among 16-bit values, only 1 to 127 fall through to LOW.
     */
    public static LegacyPlaneMapper select(int value) {
        if (value == 0) {
            return MID;
        } else if ((value & '\uf800') != 0) {
            return HIGH;
        } else if ((value & 1920) != 0) {
            return MID;
        } else {
            return LOW;
        }
    }

    public abstract int toIndex(int value);

    public abstract int toCodePoint(int value);

    public static final LegacyPlaneMapper LOW = new LegacyLowPlaneMapper();
    public static final LegacyPlaneMapper MID = new LegacyMidPlaneMapper();
    public static final LegacyPlaneMapper HIGH = new HighPlaneMapper();
}
