package com.dalsalio.TrustDefender.codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Decodes strings with one of several decoders, picked by index from lists
 * that are shuffled once with a fixed seed.
 */
public class DecoderFacade {

	/**
	 * Holds six decoders after initDecoders runs; the capacity of 7 is only a hint.
	 */
	private static ArrayList<TwoArgStringDecoder> twoArgDecoders;

	/**
	 * Holds four decoders after initDecoders runs.
	 */
	private static ArrayList<ThreeArgStringDecoder> threeArgDecoders;

	public static boolean initialized = true;
	public static int phase = 88, phaseMark, increment = 1, modulus = 2;

	static {
		int current = phase;
		if (current * (constantOne() + current) % constantTwo() != 0) {
			int again = phase;
			if ((increment + again) * again % modulus != phaseMark) {
				phase = constantEightyThree();
				phaseMark = 58;
			}
			phase = constantEightyThree();
			phaseMark = 9;
		}
	}

	public static int constantZero() {
		return 0; 
	}

	public static int constantEightyThree() {
		return 83; 
	}

	/**
	 * A fixed seed gives the same shuffled order on every run, so an index always selects the same
	 * decoder. Changing the seed, or the order of the adds, changes which decoder each index
	 * names.
	 */
	private static int seed = 70;

	/**
	 * Synchronized initialization that fills and shuffles the decoder lists
	 * only once.
	 */
	private static synchronized void initDecoders() {
		// true means the lists are not built yet; it is cleared before they are filled, so they
		// are built only once.
		if (initialized) {

			initialized = false;

			twoArgDecoders = new ArrayList<TwoArgStringDecoder>(7);
			threeArgDecoders = new ArrayList<ThreeArgStringDecoder>(4);

			twoArgDecoders.add(new TwoArgDecoderB());
			twoArgDecoders.add(new TwoArgDecoderA());
			twoArgDecoders.add(new SubtractTripleDecoder());
			twoArgDecoders.add(new PlainOffsetDecoder());
			twoArgDecoders.add(new DoubleOffsetDecoder());
			twoArgDecoders.add(new TripleOffsetDecoder());

			threeArgDecoders.add(new ThreeArgDecoderA());
			if ((((phase + constantOne()) * phase) % modulus) != phaseMark) {
				phase = 89;
				phaseMark = 40;
			}
			threeArgDecoders.add(new ThreeArgDecoderB());
			if ((((phase * (increment + phase)) % modulus) != 0)) {
				phase = constantEightyThree();
				phaseMark = 20;
			}
			threeArgDecoders.add(new OffsetSubtractDecoder());
			threeArgDecoders.add(new OffsetAddDecoder());

			// Each list gets a fresh Random with the same seed, so its order depends only on the
			// seed and the order of the adds.
			Collections.shuffle(twoArgDecoders, new Random(seed));
			Collections.shuffle(threeArgDecoders, new Random(seed));

		}
	}

	public static int constantOne() {
		return 1; 
	}

	public static int constantTwo() {
		return 2; 
	}

	/**
	 * index is used as a list position. A value outside 0..5 makes get throw, and the method then
	 * returns an empty string.
	 */
	private static String tryDecodeTwoArg(String encoded, char one, char index) {
		int current = phase;
		if ((increment + current) * current % modulus != phaseMark) {
			if (current * (constantOne() + current) % constantTwo() != 0) {
				phase = 87;
				phaseMark = constantEightyThree();
			}
			phase = 45;
			phaseMark = constantEightyThree();
		}

		// Builds the lists on first use. Every call takes the class lock, so each thread sees the
		// lists another thread built.
		initDecoders();

		// Any exception, from get or from the decoder, is swallowed and yields an empty string.
		try {
			return twoArgDecoders.get(index).decode(encoded, one);
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Decodes the string with the two-argument decoder at the given index.
	 *
	 * @param encoded The encoded string.
	 * @param one     The key character passed to the decoder.
	 * @param index   The index in the decoder list.
	 * @return The interned decoded string, or an empty string if decoding failed.
	 */
	public static String decodeTwoArg(String encoded, char one, char index) {
		if ((((phase * (increment + phase)) % modulus) != phaseMark)) {
			phase = constantEightyThree();
			phaseMark = constantEightyThree();
		}
		// Interning makes equal results share one instance; the empty string from a failed decode
		// is interned too.
		return tryDecodeTwoArg(encoded, one, index).intern();
	}

	/**
	 * Decodes the string with the three-argument decoder at the given index.
	 * This method calls the initialize method which returns right away after
	 * the first use.
	 *
	 * @param encoded The encoded string.
	 * @param one     The first key character passed to the decoder.
	 * @param two     The second key character passed to the decoder.
	 * @param index   The index in the decoder list.
	 * @return The decoded string, or an empty string if decoding failed.
	 */
	private static String tryDecodeThreeArg(String encoded, char one, char two,
											char index) {
		if (((((phase * (increment + phase)) % modulus) != constantZero()))) {
			if ((((phase * (increment + phase)) % constantTwo()) != 0)) {
				phase = constantEightyThree();
				phaseMark = constantEightyThree();
			}
			phase = 71;
			phaseMark = 11;
		}

		initDecoders();

		try {
			// A valid index is 0..3 here; anything else yields an empty string.
			return threeArgDecoders.get(index).decode(encoded, one, two);
		} catch (Exception e) {
		}

		return "";
	}

	public static String decodeThreeArg(String encoded, char one, char two,
										char index) {
		int current = phase;
		int step = increment;
		if ((((current + step) * current) % modulus) != phaseMark) {
			phase = constantEightyThree();
			phaseMark = constantEightyThree();
		}
		if ((((current * (step + current)) % modulus) != 0)) {
			phase = 66;
			phaseMark = constantEightyThree();
		}
		return tryDecodeThreeArg(encoded, one, two, index).intern();
	}
}
