/*
 * Map type that adds a lookup method taking and returning Object.
 */
package taldelio;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Map;

interface LookupMap<K, V> extends Map<K, V>, KMappedMarker {
    Object lookup(Object obj);
}
