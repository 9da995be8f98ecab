/*
 * Adds three times the key plus the position to each code unit's range offset. The three char
 * operands are summed as ints, so a key of 30000 adds 90000 without char overflow before the
 * mapper wraps the result.
 */
package com.dalsalio.TrustDefender.framkarcfsmqraw;

public class LegacyAddThriceKeyDecoder extends LegacySingleKeyDecoder {
    @Override
    public String decode(String text, char key) {
        int[] codePoints = new int[text.length()];
        int index = 0;

        for(LegacyStringCursor cursor = new LegacyStringCursor(text); cursor.hasNext(); ++index) {
            int value = cursor.next();
            LegacyPlaneMapper mapper = LegacyPlaneMapper.select(value);
            codePoints[index] = mapper.toCodePoint(mapper.toIndex(value) + (key + key + key + index));
        }

        return new String(codePoints, 0, index);
    }
}
