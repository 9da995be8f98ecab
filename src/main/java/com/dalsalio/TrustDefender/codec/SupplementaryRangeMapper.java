/*
 * Maps codes into 65536..1114111 and back: forward wraps modulo 1048576 and adds 65536, and
 * inverse subtracts 65536, so -1 maps to 1114111.
 */
package com.dalsalio.TrustDefender.codec;

public final class SupplementaryRangeMapper extends RangeMapper {

	@Override
	public int mapForward(int code) {
		final int remainder = code % 1048576;
		final int adjusted = ((remainder < 0) ? (remainder + 1048576) : remainder) + 65536;

		return adjusted;
	}

	@Override
	public int mapInverse(int code) {

		final int adjustedCode = code - 65536;

		return adjustedCode;
	}
}
