/*
 * Maps codes into 2048..65535 and back. For example, 70000 maps forward to 8560, since 70000 mod
 * 63488 is 6512, and 8560 inverts to 6512.
 */
package com.dalsalio.TrustDefender.codec;

public final class BmpRangeMapper extends RangeMapper {

	private static int positiveModulo(int value, int divisor) {
		final int result = value % divisor;

		return (result < 0) ? (result + divisor) : result;
	}

	@Override
	public int mapForward(int code) {
		// wraps the value into the range 2048..65535
		final int adjusted = positiveModulo(code, 63488) + 2048;

		return adjusted;
	}

	@Override
	public int mapInverse(int code) {
		final int adjustedCode = code - 2048;

		return adjustedCode;
	}

}
