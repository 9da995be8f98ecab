/*
 * Decodes a string unit by unit: each unit's range-mapper inverse value loses the first key plus
 * its position and gains the second key, then is wrapped back into that mapper's range.
 */
package com.dalsalio.TrustDefender.codec;

public class SubtractAddDecoder extends StringDecoder {

    @Override
    public String decode(String encoded, char six, char four) {

		final int[] chars = new int[encoded.length()];
		int index = 0;

		final CharReader reader = new CharReader(encoded);
		while (reader.hasMore()) {

			final int code = reader.nextChar();
			final RangeMapper mapper = RangeMapper.select(code);
			final int asciiCode = mapper.mapInverse(code);

			// With keys 6 and 4 at index 1, the net shift is -(6 + 1) + 4 = -3.
			final int code2 = asciiCode - (six + index) + four;

			chars[index] = mapper.mapForward(code2);

			++index;
		}

		return new String(chars, 0, index);
    }

}
