/*
 * Abstract set base whose size() is final and delegates to the subclass's count() method.
 */
package taldelio;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractSet;
import java.util.Set;

public abstract class BaseSet<E> extends AbstractSet<E> implements Set<E>, KMappedMarker {
    protected BaseSet() {
    }

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
