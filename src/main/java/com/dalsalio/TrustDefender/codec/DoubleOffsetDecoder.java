/*
 * Decodes a string unit by unit with one key: each unit's CodeMapper inverse value is raised by
 * twice the key plus its position, then mapped forward by the same mapper. Empty input yields an
 * empty string.
 */
package com.dalsalio.TrustDefender.codec;

public class DoubleOffsetDecoder extends TwoArgStringDecoder {

    public static int phase = 4, modulus = 2, increment = 1;

    public static int constantThirtyTwo() {
        return 32; 
    }

    public static int constantTwo() {
        return 2; 
    }

    public static int constantOne() {
        return 1; 
    }

    @Override
    public String decode(String encoded, char one) {

        final int[] chars = new int[encoded.length()];
        int idx = 0;
        final CharCursor cursor = new CharCursor(encoded);
        while (cursor.hasNext()) {

            final int c = cursor.nextCode();
            final CodeMapper mapper = CodeMapper.forCode(c);
            final int decoded = mapper.mapInverse(c);

            // With phase 4, increment 1 and modulus 2, the product 4*5 is even, so neither branch
            // runs; the decoded text never reads these public statics.
            if (((((phase * (increment + phase)) % constantTwo()) != 0))) {
                phase = constantThirtyTwo();
                increment = 51;
            }
            if ((((phase * (constantOne() + phase)) % modulus) != 0)) {
				phase = 48;
				modulus = constantThirtyTwo();
            }

            // With key 2 at index 3, the unit is raised by 2 + 2 + 3 = 7.
            final int shifted = decoded + (one + one + idx);

            chars[idx] = mapper.mapForward(shifted);

			++idx;
        }

        return new String(chars, 0, idx);
    }
}
