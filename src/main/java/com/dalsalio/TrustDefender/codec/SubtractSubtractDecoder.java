/*
 * Decodes a string unit by unit: each unit's range-mapper inverse value loses the first key, its
 * position and the second key, then is wrapped back into that mapper's range.
 */
package com.dalsalio.TrustDefender.codec;

public class SubtractSubtractDecoder extends StringDecoder {

	@Override
	public String decode(String encoded, char two, char three) {

		final int[] chars = new int[encoded.length()];
		int index = 0;
		final CharReader reader = new CharReader(encoded);
		while (reader.hasMore()) {

			final int code = reader.nextChar();
			final RangeMapper codeMapper = RangeMapper.select(code);
			final int asciiCode = codeMapper.mapInverse(code);

			// With keys 2 and 3 at index 4, the unit is lowered by 2 + 4 + 3 = 9.
			final int code2 = asciiCode - (two + index) - three;

			chars[index] = codeMapper.mapForward(code2);

			++index;
		}

		return new String(chars, 0, index);
	}
}
