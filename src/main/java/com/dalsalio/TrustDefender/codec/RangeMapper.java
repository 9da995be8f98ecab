/*
 * Picks one of three shared mappers by a unit's bits; decoders apply mapInverse, shift the value,
 * then apply mapForward on the same mapper.
 */
package com.dalsalio.TrustDefender.codec;

public abstract class RangeMapper {

	public static final RangeMapper sevenBitMapper = new SevenBitRangeMapper();
	public static final RangeMapper midRangeMapper = new MidRangeMapper();
	public static final RangeMapper bmpMapper = new BmpRangeMapper();

	/**
	 * Code 0 takes midRangeMapper; any bit of 0xf800 (2048..65535) takes bmpMapper; bits of 0x0780
	 * (128..2047) take midRangeMapper; 1..127 keeps sevenBitMapper.
	 */
	public static RangeMapper select(int code) {
		RangeMapper mapper = sevenBitMapper;

		if (code == 0){
		mapper = midRangeMapper;}
		else if ((code & 0xf800) != 0){
		mapper = bmpMapper;}

		else if ((code & 0x0780) != 0){
		mapper = midRangeMapper;}

		return mapper;
	}

	public abstract int mapForward(int code);

	public abstract int mapInverse(int code);
}
