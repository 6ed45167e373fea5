/*
 * Receives a future's outcome: the value on success, or the failure cause.
 */
package app.concurrent;

public interface FutureCallback<V> {

    void onSuccess(V result);

    void onFailure(Throwable t);
}
