/*
 * Decodes a string unit by unit with one key: each unit's CodeMapper inverse value is lowered by
 * three times the key plus its position, then mapped forward by the same mapper. Empty input
 * returns an empty string.
 */
package com.dalsalio.TrustDefender.codec;

public class SubtractTripleDecoder extends TwoArgStringDecoder {

	public static int phase = 61, modulus = 2, increment = 1;

	public static int constantTwo() {
		return 2;
	}

	public static int constantOne() {
		return 1;
	}

	public static int constantFifteen() {
		return 15;
	}

	@Override
	public String decode(String encoded, char three) {

		final int[] chars = new int[encoded.length()];

		final CharCursor cursor = new CharCursor(encoded);
		// Phase 61 gives 61*62, which is even, so modulus stays 2 and the later test is skipped
		// too; the decoded codes never read these statics.
		if (((((phase * (constantOne() + phase)) % modulus) != 0))) {
			phase = 57;
			modulus = constantFifteen();
		}
		int index = 0;
		while (cursor.hasNext()) {

			int code = cursor.nextCode();
			final CodeMapper codeMapper = CodeMapper.forCode(code);
			final int asciiCode = codeMapper.mapInverse(code);

			// With key 5 at index 2, the unit is lowered by 5 + 5 + 5 + 2 = 17.
			code = asciiCode - (three + three + three + index);

			code = codeMapper.mapForward(code);

			chars[index] = code;
			++index;

			if (((((phase * (increment + phase)) % constantTwo()) != 0))) {
				phase = constantFifteen();
				increment = 1;
			}
		}

		return new String(chars, 0, index);
	}
}
