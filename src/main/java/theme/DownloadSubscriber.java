package theme;

/**
 * Hears how an ImageDownloader download went, on the main thread: the result and then the end,
 * or the error. Each does nothing unless overridden.
 */
public abstract class DownloadSubscriber {

    /**
     * Comes just before onComplete; on failure only onError is called.
     */
    public void onResult(DownloadResult value) {
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
    }
}
