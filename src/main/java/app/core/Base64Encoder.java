/*
 * Null-safe Base64 helpers: null input returns null, otherwise encode gives Android's default
 * output and encodeUrlSafe an unwrapped, unpadded, URL-safe string.
 */
package app.core;

import android.util.Base64;

public final class Base64Encoder {

  public static String encode(byte[] data) {
    if (data == null) {
      return null;
    }
    return Base64.encodeToString(data, 0);
  }

  public static String encodeUrlSafe(byte[] data) {
    if (data == null) {
      return null;
    }
    return Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
  }

}
