/*
 * Shifts each code unit within its own range by key plus its position plus offset. For example, at
 * position 1 with key 2 and offset 3 the shift is 6. The high mapper wraps an overflowing sum, so
 * 65535 shifted by 1 becomes 2048.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class LegacyAddIndexPlusKeyDecoder extends KeyedDecoder {
    @Override
    public String decode(String text, char key, char offset) {
        int[] codePoints = new int[text.length()];
        int index = 0;

        for(LegacyStringCursor cursor = new LegacyStringCursor(text); cursor.hasNext(); ++index) {
            int value = cursor.next();
            LegacyPlaneMapper mapper = LegacyPlaneMapper.select(value);
            codePoints[index] = mapper.toCodePoint(mapper.toIndex(value) + (key + index) + offset);
        }

        return new String(codePoints, 0, index);
    }
}
