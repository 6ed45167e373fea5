package app.sequence;

import kotlin.sequences.Sequence;

/**
 * A sequence that returns another sequence for a given index.
 */
public interface IndexedSequence extends Sequence {

    /**
     * Returns the sequence that corresponds to index n.
     */
    Sequence slice(int n);
}
