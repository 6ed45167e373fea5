/*
 * Linear membership checks over int and object arrays. A null array counts as empty, so both
 * methods return false for it.
 */
package app.common;

public abstract class ArrayUtils {
  public static boolean contains(int[] values, int value) {
    if (values != null) {
      for (int i = 0; i < values.length; i++) {
        if (values[i] == value) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public static boolean containsObject(Object[] array, Object value) {
    int length = array != null ? array.length : 0;
    int index = 0;
    while (true) {
      if (index < length) {
        // Objects.equal is null-safe, so a null value matches a null element.
        if (com.google.android.gms.common.internal.Objects.equal(array[index], value)) {
          return index >= 0;
        }
        index++;
      } else {
        index = -1;
        break;
      }
    }
    return index >= 0;
  }
}
