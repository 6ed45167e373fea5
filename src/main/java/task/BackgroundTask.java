package task;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * Runs a callback's get on a new thread and its onComplete on the main thread afterwards, also
 * when get threw.
 */
public class BackgroundTask {
    private final TaskCallback callback;

    public BackgroundTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            try {
                callback.get();
            } finally {
                // finally posts onComplete even when get throws; the exception still leaves the
                // worker thread afterwards.
                ThreadUtils.runOnUiThread(callback::onComplete);
            }
        }).start();
    }
}
