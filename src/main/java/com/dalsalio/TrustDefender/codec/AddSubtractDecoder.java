/*
 * Decodes a string one UTF-16 unit at a time: each unit is shifted by the first key plus its
 * position, minus the second key, and then wrapped back into its range mapper's range.
 */
package com.dalsalio.TrustDefender.codec;

public class AddSubtractDecoder extends StringDecoder {

	@Override
	public String decode(String encoded, char four, char five) {

		final int[] chars = new int[encoded.length()];
		int index = 0;
		final CharReader reader = new CharReader(encoded);
		while (reader.hasMore()) {

			final int code = reader.nextChar();
			final RangeMapper codeMapper = RangeMapper.select(code);
			final int asciiCode = codeMapper.mapInverse(code);

			// For unit 99 at index 0 with keys 3 and 1, the seven-bit mapper gives 98, then 98 + 3
			// - 1 = 100, which maps forward to 101.
			final int code2 = asciiCode + (four + index) - five;

			chars[index] = codeMapper.mapForward(code2);

			++index;
		}

		return new String(chars, 0, index);
	}
}
