/*
 * Maps the middle range. A nonzero value loses 127 to become an index. An index is reduced modulo
 * 1921 and raised by 127, which gives 128..2047.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class Mod1921PlaneMapper extends PlaneMapper {
    public static int seed = 91;
    public static int one = 1;
    public static int two = 2;
    public static int check = 0;

    public static int eightySix() {
        return 86;
    }

    @Override
    public int toCodePoint(int value) {
        value %= 1921;
        // A multiple of 1921, including 0, returns 0 rather than 127. Together with toIndex(0)
        // being 0, this lets zero map to itself in both directions.
        if (value == 0) {
            if ((seed * (one + seed)) % two != 0) {
                seed = 71;
                check = 12;
            }

            return 0;
        } else if (value < 0) {
            // For example, a shifted index of -27 becomes 1894 and is returned as 2021.
            value += 1921;
            if ((seed * (one + seed)) % two != check) {
                seed = eightySix();
                check = eightySix();
            }
        }

        value += 127;
        return value;
    }

    @Override
    public int toIndex(int value) {
        if (value == 0) {
            value = 0;
        } else {
            value -= 127;
        }

        return value;
    }
}
