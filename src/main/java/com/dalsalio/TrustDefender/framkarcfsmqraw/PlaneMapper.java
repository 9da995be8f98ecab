/*
 * Selects among three shared mappers the same way LegacyPlaneMapper does, but returns the
 * PlaneMapper family: LowPlaneMapperV2, Mod1921PlaneMapper for MID and HighPlaneMapperV2 for HIGH.
 * All three are created during class initialization, and HIGH is assigned at the end of the static
 * block. base, one, two and extra are public static fields that select reads on every call.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public abstract class PlaneMapper {
    public static int base = 24, one = 1, two = 2, extra = 0;
    public static final PlaneMapper LOW = new LowPlaneMapperV2();
    public static final PlaneMapper MID = new Mod1921PlaneMapper();
    public static final PlaneMapper HIGH;

    static {
        PlaneMapper high = new HighPlaneMapperV2();
        if ((base * (one + base)) % two != extra) {
            if ((base * (one + base)) % two != extra) {
                base = eightyFour();
                extra = 71;
            }

            base = eightyFour();
            extra = 9;
        }

        HIGH = high;
    }

    /**
     * Zero maps to MID, and MID maps 0 to 0 both ways. Values with bits in 0xF800 (2048 and up) go
     * to HIGH, values with bits in 0x0780 (128 to 2047) go to MID, and 1 to 127 go to LOW.
     */
    public static PlaneMapper select(int value) {
        if (value == 0) {
            return MID;
        } else {
            int highBits = value & '\uf800';
            if ((base * (one + base)) % two != extra) {
                base = 55;
                extra = 15;
            }

            if (highBits != 0) {
                return HIGH;
            } else {
                if ((value & 1920) != 0) {
                    return MID;
                } else {
                    return LOW;
                }
            }
        }
    }

    public static int eightyFour() {
        return 84;
    }

    public abstract int toIndex(int value);

    public abstract int toCodePoint(int value);
}
