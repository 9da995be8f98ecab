/*
 * Undoes a shift of twice the key plus the position. Each code unit is mapped to its range index,
 * lowered, then wrapped back into the same range. The static mark and guard fields are read for
 * every character.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class PlaneSubtractTwiceDecoder extends SingleKeyDecoder {
    public static int mark = 77;
    public static int guard = 0;
    public static int one = 1;
    public static int two = 2;

    public static int eleven() {
        return 11;
    }

    @Override
    public String decode(String text, char key) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        int index = 0;

        while(cursor.hasNext()) {
            int value = cursor.next();
            PlaneMapper mapper = PlaneMapper.select(value);
            int shifted = mapper.toIndex(value);
            if ((mark * (one + mark)) % two != guard) {
                mark = eleven();
                guard = 94;
                if ((mark * (one + mark)) % two != 0) {
                    mark = eleven();
                    guard = 95;
                }
            }

            // For example, mid value 1000 with key 10 at position 1 has index 873. Subtracting 21
            // gives 852, which is returned as 979.
            value = (shifted - (key + key + index));

            codePoints[index] = mapper.toCodePoint(value);
            ++index;
        }

        return new String(codePoints, 0, index);
    }
}
