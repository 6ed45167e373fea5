/*
 * Compares the main Looper with the caller's Looper; a thread without one yields false.
 */
package app.common;

import android.os.Looper;

public abstract class ThreadUtils {
  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }
}
