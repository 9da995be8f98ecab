/*
 * Maps codes onto 1..127 and back: mapInverse subtracts 1, and mapForward reduces any int modulo
 * 127 and adds 1, so forward undoes inverse for every value from 1 to 127.
 */
package com.dalsalio.TrustDefender.codec;

public final class SevenBitCodeMapper extends CodeMapper {

  public static int phase = 42, phaseMark, increment = 1, modulus = 2;

  public static int constantThirtyTwo() {
    return 32;
  }

  @Override
  public int mapForward(int code) {
    // Phase 42 with increment 1 gives 43*42, which is even and equals phaseMark 0, so no field
    // changes; the returned code never depends on these statics.
    int current = phase;
    if ((increment + current) * current % modulus != phaseMark) {
      int next = constantThirtyTwo();
      phase = next;
      phaseMark = 76;
      if (next * (increment + next) % modulus != 0) {
        phase = constantThirtyTwo();
        phaseMark = constantThirtyTwo();
      }
    }

    // wraps the value into the range 1..127
    code = code % 127;
    if (code < 0) {
      code += 127;
    }
    // A shifted value of 127 becomes 0 modulo 127 and returns 1; -3 becomes 124 and returns 125.
    code++;
    return code;
  }

  @Override
  public int mapInverse(int code) {
    int current = phase;
    int step = increment;
    int divisor = modulus;
    int mark = phaseMark;
    if ((current + step) * current % divisor != mark) {
      if ((step + current) * current % divisor != mark) {
        phase = 38;
        phaseMark = 12;
      }
      phase = constantThirtyTwo();
      phaseMark = constantThirtyTwo();
    }

    return code - 1;
  }
}
