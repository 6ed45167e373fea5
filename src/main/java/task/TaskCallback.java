package task;

/**
 * The two halves of a BackgroundTask: get runs on a worker thread, onComplete then on the main
 * thread.
 */
public interface TaskCallback {
    /**
     * Runs off the main thread, so it must not touch views.
     */
    void get();

    void onComplete();
}
