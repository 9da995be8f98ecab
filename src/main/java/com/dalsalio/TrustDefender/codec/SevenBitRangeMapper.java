/*
 * Maps codes onto 1..127: inverse subtracts 1, and forward takes the value modulo 127 and adds 1,
 * so 131 becomes 4 and returns 5.
 */
package com.dalsalio.TrustDefender.codec;

public final class SevenBitRangeMapper extends RangeMapper {

	@Override
	public int mapForward(int code) {
		// wraps the value into the range 1..127
		code = code % 127;
		if (code < 0){code += 127;}

		code++;

		return code;
	}

	@Override
	public int mapInverse(int code){
		return code - 1;
	}
}
