package taldelio;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Collection whose size comes from count(), which subclasses must implement.
 */
public abstract class BaseCollection<E> extends AbstractCollection<E> implements Collection<E>, y3.a_2 {
    protected BaseCollection() {
    }

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
