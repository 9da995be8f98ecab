package app.core;

/**
 * A utility class to help format colors.
 */
public class ColorFormatter {

    public static String format(int color) {
        StringBuilder sb = new StringBuilder();

        sb.append("#").append(Integer.toHexString(color));
        // Zeros are added on the right up to 9 characters: 0xFF0000 gives "#ff000000"; 0xFFFF0000
        // already gives "#ffff0000".
        while (sb.length() < 9) {
            sb.append("0");
        }

        return sb.toString();
    }

}
