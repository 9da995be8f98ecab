package com.dalsalio.TrustDefender.codec;

public class AddAddDecoder extends StringDecoder {

	/**
	 * Adds both key characters and the position to each character.
	 *
	 * @param encoded The encoded string.
	 * @param seven   Value added to each character together with its position.
	 * @param eight   Another value added to each character.
	 * @return The decoded string.
	 */
	@Override
	public String decode(String encoded, char seven, char eight) {

		final int[] chars = new int[encoded.length()];
		int index = 0;
		final CharReader reader = new CharReader(encoded);
		while (reader.hasMore()) {

			final int code = reader.nextChar();
			final RangeMapper codeMapper = RangeMapper.select(code);
			final int asciiCode = codeMapper.mapInverse(code);

			// Example: keys 3 and 2 at position 1 add 6, and mapForward wraps the sum back into
			// range.
			final int code2 = asciiCode + (seven + index) + eight;

			chars[index] = codeMapper.mapForward(code2);

			++index;
		}

		return new String(chars, 0, index);

	}
}
