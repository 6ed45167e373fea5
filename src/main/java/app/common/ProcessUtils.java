/*
 * Caches the current process name in a static field after the first non-null
 * Application.getProcessName lookup.
 */
package app.common;

import android.app.Application;

public abstract class ProcessUtils {
  private static String cachedProcessName;

  public static String getProcessName() {
    if (cachedProcessName == null) {
      cachedProcessName = Application.getProcessName();
    }
    return cachedProcessName;
  }
}
