/*
 * Maps supplementary code points for the PlaneMapper family. toIndex subtracts 65536, and
 * toCodePoint wraps its argument into 0..1048575 before adding 65536, so results stay in
 * 65536..1114111. The public static seed, stepOne, modulus and check fields are shared by every
 * instance and read on each call.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public final class SupplementaryPlaneMapperV2 extends PlaneMapper {
    public static int seed = 38;
    public static int stepOne = 1;
    public static int modulus = 2;
    public static int check = 0;

    public static int seventySix() {
        return 76;
    }

    public static int two() {
        return 2;
    }

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

    @Override
    public int toCodePoint(int value) {
        // % keeps the dividend's sign, so a negative remainder is raised by 1048576. For example,
        // -1 becomes 1048575 and is returned as 1114111.
        int remainder = value % 1048576;
        if (remainder < 0) {
            remainder += 1048576;
            if ((stepOne + seed) * seed % modulus != check) {
                int replacement = seventySix();
                if ((seed * (one() + seed)) % two() != 0) {
                    seed = 49;
                    check = 35;
                }

                seed = replacement;
                check = seventySix();
            }
        }

        return remainder + 65536;
    }

    @Override
    public int toIndex(int value) {
        if ((seed * (stepOne + seed)) % two() != zero()) {
            if ((seed * (stepOne + seed)) % modulus != 0) {
                seed = seventySix();
                check = seventySix();
            }

            seed = seventySix();
            check = seventySix();
        }

        // For example, 70000 becomes index 4464, and toCodePoint(4464) returns 70000.
        return value - 65536;
    }
}
