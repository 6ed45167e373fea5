package app.sequence;

import java.util.Iterator;

import app.core.Unit;
import app.coroutines.Continuation;
import app.coroutines.intrinsics.Intrinsics;

/**
 * Emits single values, or all values of an iterator or a sequence.
 */
public abstract class SequenceCollector  {
    /**
     * Emits the next value.
     */
    public abstract Object emit(Object value, Continuation completion);

    public final Object collectFrom(Sequence sequence, Continuation completion) {
        Object result = this.collectIterator(sequence.iterator(), completion);
        // the suspension marker is passed through unchanged
        return result == Intrinsics.suspendedMarker() ? result : Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation completion);
}
