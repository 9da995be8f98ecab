/*
 * Builds codec strings for AVC and HEVC from parsed stream parameters. It also copies a NAL unit
 * into a new array that is prefixed with a fixed four-byte start code.
 */
package app.core;

public final class CodecStrings {
    public static final int DEFAULT_VALUE = 0;

    private static final byte[] START_CODE = {0, 0, 0, 1};
    private static final String[] PROFILE_SPACE_PREFIXES = {"", "A", "B", "C"};

    /**
     * Each value is printed as two uppercase hex digits; for example 100, 0 and 40 give
     * "avc1.640028".
     */
    public static String avcCodecString(int profileIdc, int constraintsFlag, int levelIdc) {
        return String.format("avc1.%02X%02X%02X", profileIdc, constraintsFlag, levelIdc);
    }

    /**
     * generalProfileSpace must be 0 to 3 to index PROFILE_SPACE_PREFIXES, and constraintBytes
     * needs at least six entries.
     */
    public static String hevcCodecString(
            int generalProfileSpace,
            boolean generalTierFlag,
            int generalProfileIdc,
            int generalProfileCompatibilityFlags,
            int[] constraintBytes,
            int generalLevelIdc) {
        // Example: space 0, tier false, profile 1, flags 6 and level 93 give "hvc1.1.6.L93";
        // constraint bytes {0x90,0,0,0,0,0} then add ".90".
        StringBuilder codecString =
                new StringBuilder(
                        TextFormats.formatInvariant(
                                "hvc1.%s%d.%X.%c%d",
                                PROFILE_SPACE_PREFIXES[generalProfileSpace],
                                generalProfileIdc,
                                generalProfileCompatibilityFlags,
                                generalTierFlag ? 'H' : 'L',
                                generalLevelIdc));

        // Only the first six constraint bytes are considered; trailing zero bytes are omitted.
        int lastNonZeroIndex = 6;
        // When all six bytes are zero the loop ends at 0 and no constraint suffix is appended.
        while (lastNonZeroIndex > 0 && constraintBytes[lastNonZeroIndex - 1] == DEFAULT_VALUE) {
            lastNonZeroIndex--;
        }
        for (int i = 0; i < lastNonZeroIndex; i++) {
            codecString.append(String.format(".%02X", constraintBytes[i]));
        }

        return codecString.toString();
    }

    public static byte[] prependStartCode(byte[] nalUnitBuffer, int nalUnitOffset, int nalUnitLength) {
        // The result is nalUnitLength + 4 bytes long; for example, a 10-byte unit yields 14 bytes
        // that begin with START_CODE.
        byte[] nalUnitWithStartCode = new byte[nalUnitLength + START_CODE.length];
        System.arraycopy(START_CODE, 0, nalUnitWithStartCode, 0, START_CODE.length);
        System.arraycopy(nalUnitBuffer, nalUnitOffset, nalUnitWithStartCode, START_CODE.length, nalUnitLength);
        return nalUnitWithStartCode;
    }
}
