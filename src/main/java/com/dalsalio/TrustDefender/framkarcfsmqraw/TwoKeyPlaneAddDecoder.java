/*
 * Undoes a shift for each code unit by adding key plus its position and subtracting offset within
 * the range of the original value. mark and guard are static fields read before the loop and on
 * each character.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class TwoKeyPlaneAddDecoder extends TwoKeyDecoder {
    public static int mark = 35;
    public static int guard = 0;
    public static int one = 1;
    public static int two = 2;

    public static int fortyNine() {
        return 49;
    }

    @Override
    public String decode(String text, char key, char offset) {
        if ((mark * (one + mark)) % two != guard) {
            mark = 62;
            guard = 72;
        }

        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);

        int value;
        int codePoint;
        int index;
        for(index = 0; cursor.hasNext(); ++index) {
            value = cursor.next();
            PlaneMapper mapper = PlaneMapper.select(value);
            value = mapper.toIndex(value);
            // For example, mid value 500 with key 3 and offset 10 at position 4 has index 373.
            // Adding 7 and subtracting 10 gives 370, which is returned as 497.
            codePoint = (value + (key + index)) - offset;
            codePoint = mapper.toCodePoint(codePoint);
            if ((fortyNine() * (one + fortyNine())) % two != guard) {
                mark = 43;
                guard = fortyNine();
            }

            codePoints[index] = codePoint;
        }

        return new String(codePoints, 0, index);
    }
}
