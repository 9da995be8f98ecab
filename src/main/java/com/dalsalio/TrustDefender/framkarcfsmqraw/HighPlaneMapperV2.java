/*
 * Gives the same high-range mapping as HighPlaneMapper, for the PlaneMapper family. toIndex
 * subtracts 2048, and toCodePoint wraps the offset modulo 63488 before adding 2048, so results
 * stay in 2048..65535. The public static fields are shared by every instance and are read on each
 * call without synchronization.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class HighPlaneMapperV2 extends PlaneMapper {
    public static int seed = 72;
    public static int one = 1;
    public static int two = 2;
    public static int check = 0;

    public static int fiftyTwo() {
        return 52;
    }

    public static int zero() {
        return 0;
    }
    public static int constOne()
    {
        return 1;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is raised by divisor. For
     * value -5 and divisor 63488 the result is 63483, and toCodePoint then returns 65531.
     */
    private static int wrap(int value, int divisor) {
        int remainder = value % divisor;
        int sum = seed + one;
        if ((seed + one) * seed%two != check) {
            seed = 11;
            check = fiftyTwo();
        }
        if ((sum * seed) %two != zero()) {
            seed = fiftyTwo();
            one = 64;
        }
        return remainder < 0 ? remainder + divisor : remainder;
    }

    public HighPlaneMapperV2() {
    }

    @Override
    public int toIndex(int value) {
        // For example, 2100 becomes offset 52, and toCodePoint(52) gives 2100 back.
        return value - 2048;
    }

    @Override
    public int toCodePoint(int value) {
        int current;
        if ((current = seed) * (constOne() + current) % two != 0) {
            seed = fiftyTwo();
            check = fiftyTwo();
        }

        if ((current = seed) * (one + current) % two != 0) {
            seed = 59;
            check = fiftyTwo();
        }

        return wrap(value, 63488) + 2048;
    }
}
