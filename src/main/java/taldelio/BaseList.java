/*
 * Abstract list base in which size() is final and returns count(). Subclasses supply count() and
 * itemAt().
 */
package taldelio;

import kotlin.jvm.internal.markers.KMutableList;

import java.util.AbstractList;
import java.util.List;

public abstract class BaseList<E> extends AbstractList<E> implements List<E>, KMutableList {
    protected BaseList() {
    }

    public abstract int count();

    /**
     * Subclasses return the element at the given index here.
     */
    public abstract E itemAt(int i);

    @Override // java.util.AbstractList
    public final E remove(int i) {
        return itemAt(i);
    }

    @Override
    public final int size() {
        return count();
    }
}
