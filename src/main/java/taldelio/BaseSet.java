package taldelio;

import java.util.AbstractSet;
import java.util.Set;

/**
 * Set whose size comes from count(), which subclasses must implement.
 */
public abstract class BaseSet<E> extends AbstractSet<E> implements Set<E>, y3.a_2 {
    protected BaseSet() {
    }

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
