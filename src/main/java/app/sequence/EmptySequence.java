/*
 * Singleton Kotlin sequence with no elements. Iterating it gives Kotlin's shared empty iterator,
 * and slicing at any index returns this same instance.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

final class EmptySequence implements Sequence, IndexedSequence  {
    public static final EmptySequence INSTANCE = new EmptySequence();

    private EmptySequence() {
    }

    @Override
    public EmptySequence slice(int startIndex) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
