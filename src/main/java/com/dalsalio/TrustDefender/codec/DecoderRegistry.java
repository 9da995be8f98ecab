package com.dalsalio.TrustDefender.codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Decodes strings with one of several decoders, picked by index from a list
 * that is shuffled once with a fixed seed.
 */
public class DecoderRegistry {

	/**
	 * Filled with six slots and shuffled once in initialize.
	 */
	private static ArrayList<DecoderSlot> slots;

	private static ArrayList<StringDecoder> decoders;

	/**
	 * A fixed seed gives the same shuffled order on every run, so an index always selects the same
	 * decoder. Changing the seed, or the order of the adds, changes the mapping.
	 */
	private static int seed = 70;

	public static boolean initialized = true;

	/**
	 * Synchronized initialization that fills and shuffles the lists only once.
	 */
	private static synchronized void initialize() {
		// true means the lists are not built yet; it is cleared first, so the lists are built only
		// once.
		if (initialized) {

			initialized = false;

			slots = new ArrayList<DecoderSlot>(7);

			decoders = new ArrayList<StringDecoder>(4);

			slots.add(new SlotAlpha());

			slots.add(new SlotBeta());

			slots.add(new SlotGamma());

			slots.add(new DecoderSlotDelta());

			slots.add(new SlotEpsilon());

			slots.add(new SlotZeta());

			decoders.add(new SubtractAddDecoder());

			decoders.add(new AddSubtractDecoder());

			decoders.add(new SubtractSubtractDecoder());

			decoders.add(new AddAddDecoder());

			// Both lists get a fresh Random with the same seed, so each order depends only on the
			// seed and the order of the adds.
			Collections.shuffle(slots, new Random(seed));

			Collections.shuffle(decoders, new Random(seed));

		}
	}

	/**
	 * Takes the decoder at the given index and uses it to decode the string.
	 * This method calls the initialize method which returns right away after
	 * the first use.
	 *
	 * @param encoded The encoded string.
	 * @param seven   The first argument passed to the decoder.
	 * @param eight   The second argument passed to the decoder.
	 * @param index   The index in the decoder list.
	 * @return The decoded string, or an empty string if decoding failed.
	 */
	private static String tryDecode(String encoded, char seven, char eight,
									char index) {
		// Every call takes the class lock, so each thread sees the lists another thread built.
		initialize();

		try {
			// An index outside 0..3, or any exception from the decoder, yields an empty string.
			return decoders.get(index).decode(encoded, seven, eight);
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Decodes the string and interns the result.
	 *
	 * @param encoded The encoded string.
	 * @param seven   The first argument passed to the decoder.
	 * @param eight   The second argument passed to the decoder.
	 * @param index   The index in the decoder list.
	 * @return The decoded string.
	 */
	public static String decode(String encoded, char seven, char eight,
								char index) {
		// Equal results share one interned instance, including the empty string from a failed
		// decode.
		return tryDecode(encoded, seven, eight, index).intern();
	}
}
