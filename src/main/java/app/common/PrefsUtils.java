/*
 * Guard that always throws IllegalStateException, whatever context, editor and name are passed in.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsUtils {
  public static void throwWorldReadablePrefs(Context context, SharedPreferences.Editor editor, String name) {
    throw new IllegalStateException("world-readable shared preferences should only be used by apk");
  }
}
