/*
 * A Future that can also run a listener on a given executor, which is what Futures.addCallback
 * builds on.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {

    void addListener(Runnable listener, Executor executor);
}
