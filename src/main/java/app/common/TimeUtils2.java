/*
 * Converts milliseconds to whole seconds by truncating, so 1999 gives 1, and passes -1 through
 * unchanged.
 */
package app.common;

public abstract class TimeUtils2 {
  public static int millisToSeconds(int millis) {
    return millis == -1 ? -1 : millis / 1000;
  }
}
