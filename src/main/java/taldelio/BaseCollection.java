/*
 * Abstract collection base whose size() is final and returns the subclass's count(), so subclasses
 * supply only count and iteration.
 */
package taldelio;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class BaseCollection<E> extends AbstractCollection<E> implements Collection<E>, KMappedMarker {
    protected BaseCollection() {
    }

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
