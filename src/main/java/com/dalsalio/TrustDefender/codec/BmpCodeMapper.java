/*
 * Maps codes into 2048..65535 and back: mapInverse subtracts 2048, and mapForward reduces any int
 * modulo 63488 into 0..63487 and then adds 2048.
 */
package com.dalsalio.TrustDefender.codec;

public final class BmpCodeMapper extends CodeMapper {

	public static int phase = 62, phaseMark, increment = 1, modulus = 2;

	/**
	 * Gives a remainder in 0..divisor-1, so -5 becomes 63483. With the initial static values the
	 * phase test is skipped, and the result never reads those statics.
	 */
	private static int positiveModulo(int value, int divisor) {
		int result = value % divisor;
		if (result < 0) {
			result += divisor;
		}

		int current = phase;
		if (current * (increment + current) % modulus != 0) {
			phase = 21;
			phaseMark = constantFour();
		}
		return result;
	}

    public static int constantFour() {
        return 4; 
    }

    @Override
	public int mapForward(int code) {
		// wraps the value into the range 2048..65535
		final int adjusted = positiveModulo(code, 63488) + 2048;
		int current = phase;
		if ((increment + current) * current % modulus != phaseMark) {
			phase = constantFour();
			phaseMark = 34;
		}
		return adjusted;
	}

	@Override
	public int mapInverse(int code) {
		return code - 2048;
	}
}
