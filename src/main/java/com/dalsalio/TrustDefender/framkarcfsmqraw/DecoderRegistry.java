/*
 * Turns a text and one or two char keys into a decoded string by handing it to one decoder from a
 * lazily built list. Both decode overloads call init first. init fills a list of six single-key
 * decoders and a list of four two-key decoders, then shuffles each one, so slot picks a position
 * in the shuffled order rather than the order the decoders were added. Any exception from the
 * lookup or the decoder, including an out-of-range slot, returns an empty string, and each result
 * is interned.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DecoderRegistry {
    /**
     * It is public but read only inside the synchronized init. Setting it back to true makes the
     * next decode rebuild and reshuffle both lists.
     */
    public static boolean needsInit = true;
    private static ArrayList<LegacySingleKeyDecoder> singleKeyDecoders;
    private static ArrayList<KeyedDecoder> dualKeyDecoders;
    /**
     * Both shuffles use a new Random built from this value, so both lists are permuted from the
     * same random sequence. Changing it changes which decoder every existing slot value reaches.
     */
    private static int seed = 87;

    public static String decode(String text, char key, char offset, char slot) {
        return decodeDual(text, key, offset, slot).intern();
    }

    public static String decode(String text, char key, char slot) {
        return decodeSingle(text, key, slot).intern();
    }

    private static synchronized void init() {
        if (needsInit) {
            needsInit = false;
            singleKeyDecoders = new ArrayList<>(7);
            dualKeyDecoders = new ArrayList<>(4);
            singleKeyDecoders.add(new LegacySubtractIndexDecoder());
            singleKeyDecoders.add(new LegacySubtractTwiceKeyDecoder());
            singleKeyDecoders.add(new LegacyAddTwiceKeyDecoder());
            singleKeyDecoders.add(new LegacyAddIndexDecoder());
            singleKeyDecoders.add(new LegacySubtractThriceKeyDecoder());
            singleKeyDecoders.add(new LegacyAddThriceKeyDecoder());
            dualKeyDecoders.add(new LegacySubtractIndexPlusKeyDecoder());
            dualKeyDecoders.add(new LegacyAddIndexMinusKeyDecoder());
            dualKeyDecoders.add(new LegacySubtractIndexMinusKeyDecoder());
            dualKeyDecoders.add(new LegacyAddIndexPlusKeyDecoder());
            // A fixed seed keeps the shuffled order the same on every run.
            Collections.shuffle(singleKeyDecoders, new Random(seed));
            Collections.shuffle(dualKeyDecoders, new Random(seed));
        }

    }

    private static String decodeDual(String text, char key, char offset, char slot) {
        init();

        try {
            return dualKeyDecoders.get(slot).decode(text, key, offset);
        } catch (Exception e) {
            return "";
        }
    }

    private static String decodeSingle(String text, char key, char slot) {
        init();

        try {
            return singleKeyDecoders.get(slot).decode(text, key);
        } catch (Exception e) {
            return "";
        }
    }
}
