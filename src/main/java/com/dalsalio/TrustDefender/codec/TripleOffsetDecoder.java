/*
 * Decodes a string unit by unit with one key: each unit's CodeMapper inverse value is raised by
 * three times the key plus its position, then mapped forward by the same mapper.
 */
package com.dalsalio.TrustDefender.codec;

public class TripleOffsetDecoder extends TwoArgStringDecoder {

    public static int phase = 93, phaseMark, modulus = 2;

    public static int constantThirteen() {
        return 13; 
    }

    public static int constantOne() {
        return 1; 
    }

    @Override
    public String decode(String encoded, char four) {
		
        final int[] chars = new int[encoded.length()];
        int idx = 0;

        final CharCursor cursor = new CharCursor(encoded);
        while (cursor.hasNext()) {

            final int c = cursor.nextCode();
            final CodeMapper mapper = CodeMapper.forCode(c);
            final int decoded = mapper.mapInverse(c);

            // Phase 93 gives 94*93, which is even and equals phaseMark 0, so the branch is
            // skipped; the output never depends on these statics.
            if ((phase + constantOne()) * phase % modulus != phaseMark) {
                phase = 71;
                phaseMark = constantThirteen();
            }

            // With key 4 at index 1, the unit is raised by 4 + 4 + 4 + 1 = 13.
            chars[idx] = mapper.mapForward(decoded + (four + four + four + idx));

            ++idx;
        }

        return new String(chars, 0, idx);
    }
}
