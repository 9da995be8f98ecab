/*
 * Decodes a string unit by unit with one key: each unit's CodeMapper inverse value is raised by
 * the key plus its position, then mapped forward by the same mapper.
 */
package com.dalsalio.TrustDefender.codec;

public class PlainOffsetDecoder extends TwoArgStringDecoder {

	public static int phase = 75, phaseMark, increment = 1, modulus = 2;

	public static int constantSeventeen() {
		return 17;
	}

	@Override
	public String decode(String encoded, char one) {
		// Phase 75 gives 75*76, which is even and equals phaseMark 0, so both tests are skipped;
		// the output never depends on these statics.
		if ((((phase * (increment + phase)) % modulus) != phaseMark)) {
			phase = constantSeventeen();
			phaseMark = 11;
		}

		final int[] chars = new int[encoded.length()];
		int idx = 0;
		final CharCursor cursor = new CharCursor(encoded);
		if ((((phase * (increment + phase)) % modulus) != phaseMark)) {
			phase = 27;
			phaseMark = 94;
		}
		while (cursor.hasNext()) {

			final int c = cursor.nextCode();
			final CodeMapper mapper = CodeMapper.forCode(c);
			final int decoded = mapper.mapInverse(c);

			// With key 4 at index 2, the unit is raised by 6.
			final int shifted = decoded + (one + idx);

			chars[idx] = mapper.mapForward(shifted);

			++idx;
		}

		return new String(chars, 0, idx);
	}
}
