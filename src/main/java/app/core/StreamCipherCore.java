/*
 * Helper routines for a cipher core that works on blocks of sixteen 32-bit words. initState writes
 * the four SIGMA words and then eight key words into the state, and rounds scrambles a block in
 * place with 20 add-rotate-xor rounds. initState needs a state of at least 12 ints and a key of at
 * least 8 ints, while rounds indexes up to 15, so a block must hold 16 ints.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

final class StreamCipherCore {

  /**
   * The 16 bytes are read as four little-endian ints.
   */
  private static final int[] SIGMA =
      toIntArray(
          new byte[] {
            101, 120, 112, 97, 110, 100, 32, 51, 50, 45, 98, 121, 116, 101, 32, 107
          });

  static void quarterRound(final int[] block, final int a, final int b, final int c, final int d) {
    block[a] += block[b];
    block[d] = rotateLeft(block[d] ^ block[a], 16);
    block[c] += block[d];
    block[b] = rotateLeft(block[b] ^ block[c], 12);
    block[a] += block[b];
    block[d] = rotateLeft(block[d] ^ block[a], 8);
    block[c] += block[d];
    block[b] = rotateLeft(block[b] ^ block[c], 7);
  }

  private static int rotateLeft(final int value, final int rotates) {
    // Java shifts use only the low five bits, so -rotates acts as 32 minus rotates; for example,
    // rotates 7 gives value << 7 | value >>> 25.
    return (value << rotates) | (value >>> -rotates);
  }

  static void initState(final int[] state, final int[] keyBytes) {
    System.arraycopy(SIGMA, 0, state, 0, SIGMA.length);
    System.arraycopy(keyBytes, 0, state, SIGMA.length, 8);
  }

  static void rounds(final int[] block) {
    // Each pass runs four column quarter rounds and then four diagonal ones, so 10 passes give 20
    // rounds.
    for (int i = 0; i < 10; i++) {
      quarterRound(block, 0, 4, 8, 12);
      quarterRound(block, 1, 5, 9, 13);
      quarterRound(block, 2, 6, 10, 14);
      quarterRound(block, 3, 7, 11, 15);
      quarterRound(block, 0, 5, 10, 15);
      quarterRound(block, 1, 6, 11, 12);
      quarterRound(block, 2, 7, 8, 13);
      quarterRound(block, 3, 4, 9, 14);
    }
  }

  /**
   * Bytes are read little-endian, and a length that is not a multiple of 4 drops its trailing 1 to
   * 3 bytes.
   */
  static int[] toIntArray(final byte[] bytes) {
    IntBuffer intBuffer =
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
    int[] arr = new int[intBuffer.remaining()];
    intBuffer.get(arr);
    return arr;
  }
}
