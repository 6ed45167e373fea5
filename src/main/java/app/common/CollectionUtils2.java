/*
 * Builds small immutable lists, maps and sets. Each factory hands zero or one element to the
 * Collections singletons. Larger inputs go into a container from newArrayMap or newArraySet, which
 * is then wrapped read-only. Duplicate keys or elements collapse, so a result can be smaller than
 * the argument count.
 */
package app.common;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionUtils2 {
  public static List singletonList(Object element) {
    return Collections.singletonList(element);
  }

  public static List listOf(Object... elements) {
    int length = elements.length;
    if (length == 0) {
      return Collections.emptyList();
    }
    if (length != 1) {
      // The list is a read-only view over the passed array rather than a copy.
      return Collections.unmodifiableList(Arrays.asList(elements));
    }
    return Collections.singletonList(elements[0]);
  }

  public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
    // A repeated key overwrites the earlier value, e.g. keys a, a, b give a two-entry map.
    Map newArrayMap = newArrayMap(3, false);
    newArrayMap.put(key1, value1);
    newArrayMap.put(key2, value2);
    newArrayMap.put(key3, value3);
    return Collections.unmodifiableMap(newArrayMap);
  }

  public static Map mapOfArrays(Object[] keys, Object[] values) {
    int length = keys.length;
    int length2 = values.length;
    // Mismatched lengths fail before anything is built, e.g. 2 keys and 3 values throw with "2 !=
    // 3".
    if (length != length2) {
      throw new IllegalArgumentException("Key and values array lengths not equal: " + length + " != " + length2);
    }
    if (length == 0) {
      return Collections.emptyMap();
    }
    if (length != 1) {
      Map newArrayMap = newArrayMap(length, false);
      int i = 0;
      while (i < keys.length) {
        newArrayMap.put(keys[i], values[i]);
        i++;
      }
      return Collections.unmodifiableMap(newArrayMap);
    }
    return Collections.singletonMap(keys[0], values[0]);
  }

  public static Set setOf(Object first, Object second, Object third) {
    Set newArraySet = newArraySet(3, false);
    newArraySet.add(first);
    newArraySet.add(second);
    newArraySet.add(third);
    return Collections.unmodifiableSet(newArraySet);
  }

  public static Set setOfArray(Object... elements) {
    int length = elements.length;
    if (length != 0) {
      // Sizes two and four are filled one by one, three reuses setOf, and five or more use addAll.
      if (length != 1) {
        if (length != 2) {
          if (length != 3) {
            if (length != 4) {
              Set newArraySet = newArraySet(length, false);
              Collections.addAll(newArraySet, elements);
              return Collections.unmodifiableSet(newArraySet);
            }
            Object first = elements[0];
            Object second = elements[1];
            Object third = elements[2];
            Object fourth = elements[3];
            Set newArraySet2 = newArraySet(4, false);
            newArraySet2.add(first);
            newArraySet2.add(second);
            newArraySet2.add(third);
            newArraySet2.add(fourth);
            return Collections.unmodifiableSet(newArraySet2);
          }
          return setOf(elements[0], elements[1], elements[2]);
        }
        Object first = elements[0];
        Object second = elements[1];
        Set newArraySet3 = newArraySet(2, false);
        newArraySet3.add(first);
        newArraySet3.add(second);
        return Collections.unmodifiableSet(newArraySet3);
      }
      return Collections.singleton(elements[0]);
    }
    return Collections.emptySet();
  }

  private static Map newArrayMap(int capacity, boolean useDefaultLoadFactor) {
    // The boolean is ignored. Up to 256 entries use the compact ArrayMap; beyond that, a HashMap
    // with load factor 1.0 sized to the count.
    return capacity <= 256 ? new ArrayMap(capacity) : new HashMap(capacity, 1.0f);
  }

  private static Set newArraySet(int capacity, boolean useDefaultLoadFactor) {
    // With false, the thresholds match newArrayMap. With true, only up to 128 elements use
    // ArraySet, and larger sets use a HashSet with load factor 0.75. Every caller here passes
    // false.
    return true != useDefaultLoadFactor ? capacity <= 256 ? new ArraySet(capacity) : new HashSet(capacity, 1.0f) : capacity <= 128 ? new ArraySet(capacity) : new HashSet(capacity, 0.75f);
  }
}
