/*
 * Undoes a shift of three times the key plus the position for each code unit, keeping each result
 * in the range of its original value. The static mark and one fields are shared by all instances
 * and read for every character.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class PlaneSubtractTripleDecoder extends SingleKeyDecoder {
    public static int mark = 62;
    public static int one = 1;
    public static int two = 2;

    public static int five() {
        return 5;
    }

    public static int zero() {
        return 0;
    }

    @Override
    public String decode(String text, char key) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        int index = 0;

        while(cursor.hasNext()) {
            int value = cursor.next();
            PlaneMapper mapper = PlaneMapper.select(value);
            int current = mark;
            if ((current * (one + mark)) % two != 0) {
                current = five();
                mark = current;
                one = five();
            }

            // The three chars and index are added as ints. For example, key 1 at position 0 on
            // high value 2048 gives offset -3, which wraps to 65533.
            value = (mapper.toIndex(value) - (key + key + key + index));

            int codePoint = mapper.toCodePoint(value);
            current = mark;
            if ((current * (one + current)) % two != zero()) {
                mark = five();
                one = five();
            }

            codePoints[index] = codePoint;
            ++index;
        }

        return new String(codePoints, 0, index);
    }
}
