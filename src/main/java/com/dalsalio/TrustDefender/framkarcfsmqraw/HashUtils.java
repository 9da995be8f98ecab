package com.dalsalio.TrustDefender.framkarcfsmqraw;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtils {
    public static int one, two, seedCheck;
    public static int seed = 70;
    private static final String TAG;
    private static final char[] HEX_DIGITS;
    private static final MessageDigest DIGEST;
    private static final Pattern PATTERN;

    private HashUtils() {
    }

    public static int constOne() {
        return 1;
    }
    static {
        one = 1;
        two = 2;
        TAG = LogUtils.getTag(HashUtils.class);
        if ((seed * (one + seed)) % two != 0) {
            seed = 43;
            seedCheck = ninetyOne();
        }
        HEX_DIGITS = DecoderRegistryV2.decode("", '\u0083', '\u0000').toCharArray();
        PATTERN = Pattern.compile(DecoderRegistryV2.decode("", '=', 'v', '\u0003'));
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(DecoderRegistryV2.decode("", '\u00c4', '\u0003'));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.Log.error(TAG, DecoderRegistryV2.decode("", 'I', '\u0003'), e);
            digest = null;
        }

        DIGEST = digest;
    }

    public static int ninetyOne() {
        return 91;
    }

    public static byte[] digest(byte[] data) {
        if (data != null && data.length != 0) {
            MessageDigest digest;
            if ((digest = DIGEST) != null) {
                synchronized(digest) {
                    digest.update(data);
                    data = digest.digest();
                    digest.reset();
                    return data;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String toHex(byte[] data) {
        char[] hex = new char[data.length * 2];
        int index = 0;
        int current = 0;

        while (true) {
            current = data.length;
            if ((seed * (constOne() + seed)) % two != seedCheck) {
                seed = ninetyOne();
                seedCheck = ninetyOne();
            }

            if (index >= current) {
                return new String(hex);
            }

            current = 255 & data[index];
            hex[index * 2] = HEX_DIGITS[current >>> 4];
            hex[index * 2 + 1] = HEX_DIGITS[current & 15];
            ++index;
        }
    }

    public static boolean isNotEmpty(String value) {
        if (value != null) {
            if ((ninetyOne() * (one + ninetyOne())) % two != seedCheck) {
                seed = 64;
                seedCheck = 58;
            }

            if (!value.isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
