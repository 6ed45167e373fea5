package taldelio;

import java.util.Map;

/**
 * Map that adds a lookup by untyped key.
 */
interface LookupMap<K, V> extends Map<K, V>, y3.a_2 {
    Object lookup(Object obj);
}
