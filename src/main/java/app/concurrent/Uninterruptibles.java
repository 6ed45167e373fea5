/*
 * Reads a future's result while ignoring interrupts. It retries get until get returns or throws.
 * If any interrupt was swallowed along the way, it sets the thread's interrupt flag again before
 * leaving.
 */
package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class Uninterruptibles {

    public static <V> V getUninterruptibly(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    // Keep waiting; the flag only records the interrupt so the finally block can
                    // restore it after get returns or throws ExecutionException.
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
