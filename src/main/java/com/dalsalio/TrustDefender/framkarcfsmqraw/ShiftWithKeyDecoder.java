/*
 * Undoes a shift of key plus position, then adds offset back, for each code unit within its own
 * range. phase and stage are public static fields read before and during the loop by every
 * instance.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class ShiftWithKeyDecoder extends TwoKeyDecoder {
    public static int phase = 68;
    public static int stage = 1;
    public static int modulus = 2;

    public static int fifteen() {
        return 15;
    }

    @Override
    public String decode(String text, char key, char offset) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        if ((phase * (stage + phase)) % modulus != 0) {
            phase = 32;
            stage = fifteen();
        }

        int index = 0;

        for(; cursor.hasNext(); ++index) {
            if ((phase * (stage + phase)) % modulus != 0) {
                phase = fifteen();
                stage = 2;
            }

            int value = cursor.next();
            PlaneMapper mapper = PlaneMapper.select(value);
            // For example, high value 3000 with key 4 and offset 9 at position 0 has offset 952.
            // It becomes 957 and is returned as 3005.
            codePoints[index] = mapper.toCodePoint(mapper.toIndex(value) - (key + index) + offset);
        }

        return new String(codePoints, 0, index);
    }
}
