/*
 * Attaches success and failure callbacks to a listenable future. addCallback registers a listener
 * Runnable on the given executor. When that Runnable runs, it reads the value through getDone,
 * which requires the future to be done already and ignores interrupts while reading. The value
 * then goes to onSuccess, or the error goes to onFailure, with an ExecutionException unwrapped to
 * its cause first.
 */
package app.concurrent;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures extends FuturesBase {

    public static <V> void addCallback(
            ListenableFuture future, FutureCallback<? super V> callback, Executor executor) {
        Preconditions.checkNotNull(callback);
        future.addListener(new CallbackListener<V>(future, callback), executor);
    }

    private static final class CallbackListener<V> implements Runnable {
        final Future<V> future;
        final FutureCallback<? super V> callback;

        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            final V value;
            try {
                value = getDone(future);
            } catch (ExecutionException e) {
                callback.onFailure(e.getCause());
                // Returning here keeps onSuccess from running after onFailure.
                return;
            } catch (RuntimeException | Error e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(callback).toString();
        }
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Throws IllegalStateException for an unfinished future, so the get that follows never
        // waits for completion.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
