/*
 * Feature check that is hard-wired off: isEnabled returns false on every call.
 */
package app.common;

public abstract class FeatureFlags {
  public static boolean isEnabled() {
    return false;
  }
}
