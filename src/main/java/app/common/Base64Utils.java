/*
 * Base64 helpers that return null for null input. Flag 0 is DEFAULT, while 11 combines URL_SAFE,
 * NO_WRAP and NO_PADDING.
 */
package app.common;

import android.util.Base64;

public abstract class Base64Utils {
  public static String encode(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    return Base64.encodeToString(bytes, 0);
  }

  public static String encodeUrlSafe(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    return Base64.encodeToString(bytes, 11);
  }
}
