/*
 * Decodes a string unit by unit with two keys: each unit's CodeMapper inverse value loses the
 * first key, its position and the second key, then is mapped forward by the same mapper. A null
 * string throws at length().
 */
package com.dalsalio.TrustDefender.codec;

public class OffsetSubtractDecoder extends ThreeArgStringDecoder {

    public static int phase = 8, phaseMark, increment = 1;

    public static int constantTwo() {
        return 2; 
    }

    public static int constantOne() {
        return 1; 
    }

    public static int constantThirtyEight() {
        return 38; 
    }

    @Override
    public String decode(String encoded, char two, char seven) {

        final int[] chars = new int[encoded.length()];
        int charCount = 0;
        final CharCursor cursor = new CharCursor(encoded);
        while (cursor.hasNext()) {

            final int code = cursor.nextCode();
            final CodeMapper mapper = CodeMapper.forCode(code);
            final int remapped = mapper.mapInverse(code);

            int current = phase;
            // phaseMark starts at 0 and phase 8 gives 9*8, which is even, so both tests match and
            // no field changes; adjusted never reads these statics.
            if ((increment + current) * current % constantTwo() != phaseMark) {
                phase = constantThirtyEight();
                phaseMark = constantThirtyEight();
            }

            // charCount is both the output slot and the position term, so keys 2 and 7 at index 3
            // subtract 12; a negative value is left for mapForward.
            final int adjusted = remapped - (two + charCount) - seven;

            if ((phase + constantOne()) * phase % constantTwo() != phaseMark) {
                phase = constantThirtyEight();
                phaseMark = constantThirtyEight();
            }
            chars[charCount] = mapper.mapForward(adjusted);

            ++charCount;
        }

        return new String(chars, 0, charCount);
    }
}
