/*
 * Undoes a shift by key plus position. For each code unit from StringCursor it selects the mapper
 * for the original value, subtracts key plus the position from that range's index, and wraps the
 * result back into the same range. The array is sized to text.length(), and the string is built
 * from the first index entries.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class PlaneSubtractIndexDecoder extends SingleKeyDecoder {
    public static int mark = 23;
    public static int guard = 0;
    public static int one = 1;
    public static int two = 2;

    public static int thirtyEight() {
        return 38;
    }

    @Override
    public String decode(String text, char key) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        int value;
        int index;

        for(index = 0; cursor.hasNext(); ++index) {
            value = cursor.next();
            PlaneMapper mapper = PlaneMapper.select(value);
            if ((mark * (one + mark)) % two != guard) {
                if ((mark * (one + mark)) % two != guard) {
                    mark = 66;
                    guard = 70;
                }

                mark = thirtyEight();
                guard = 71;
            }

            value = mapper.toIndex(value);
            // For example, a mid-range value 300 with key 5 at position 2 has index 173.
            // Subtracting 7 gives 166, which is returned as 293.
            codePoints[index] = mapper.toCodePoint(value - (key + index));
        }

        return new String(codePoints, 0, index);
    }
}
