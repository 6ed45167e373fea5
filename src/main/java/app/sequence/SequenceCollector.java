package app.sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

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
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator iterator, Continuation completion);
}
