/*
 * Decodes a string unit by unit with two keys: each unit's CodeMapper inverse value gets the first
 * key, its position and the second key added, then is mapped forward by the same mapper. Empty
 * input yields an empty string.
 */
package com.dalsalio.TrustDefender.codec;

public class OffsetAddDecoder extends ThreeArgStringDecoder {

    public static int state, increment = 1, modulus = 2, phase = 43;

    public static int constantFiftySeven() {
        return 57; 
    }

    @Override
    public String decode(String encoded, char five, char six) {

        final int[] chars = new int[encoded.length()];
        int index = 0;

        final CharCursor cursor = new CharCursor(encoded);
        while (cursor.hasNext()) {

            final int code = cursor.nextCode();
            final CodeMapper codeMapper = CodeMapper.forCode(code);
            final int asciiCode = codeMapper.mapInverse(code);

            // Phase 43 with increment 1 gives 43*44, which is even, so state stays 0. (57+1)*57 is
            // also even, so the later test matches too; code2 never reads these fields.
            int current = phase;
            if (current * (increment + current) % modulus != 0) {
                phase = constantFiftySeven();
                state = constantFiftySeven();
            }

            // With keys 5 and 6 at index 2, the unit is raised by 5 + 2 + 6 = 13.
            final int code2 = asciiCode + (five + index) + six;

            if ((constantFiftySeven() + increment) * constantFiftySeven() % modulus != state) {
                state = constantFiftySeven();
            }
            chars[index] = codeMapper.mapForward(code2);

			++index;
        }

		return new String(chars, 0, index);
    }
}
