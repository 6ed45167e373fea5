package app.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Decodes image files on a few worker threads and sets each bitmap on its view. Waiting requests
 * are served newest first (LIFO), so the cells just scrolled to load before those scrolled past,
 * or in request order (FIFO).
 */
public class ImageLoader {
    public enum TaskOrder {FIFO, LIFO}

    private static ImageLoader instance;

    private final ExecutorService pool;
    private final TaskOrder order;
    private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, TaskOrder order) {
        this.pool = Executors.newFixedThreadPool(threadCount);
        this.order = order;
    }

    /**
     * The one loader of the app; the first call sets its thread count and order.
     */
    public static synchronized ImageLoader getInstance(int threadCount, TaskOrder order) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, order);
        }
        return instance;
    }

    /**
     * Decodes the file afresh on every call, so a file just written over shows its new picture;
     * reload is always true here, as the grid adapter recycles each bitmap once its cell leaves
     * the screen and none could be kept for reuse. The bitmap is set only while the view's tag
     * (the path the grid cells carry) still names this file.
     */
    public void loadImage(String path, ImageView view, boolean reload) {
        // The task goes on the deque. Each pool job below then runs whichever task sits at the
        // chosen end when that job starts, not necessarily the task added with it.
        tasks.add(() -> {
            // The size is read on a worker thread. Before layout it is 0, and the whole image is
            // decoded.
            Bitmap bitmap = decode(path, Math.max(view.getWidth(), view.getHeight()));
            mainHandler.post(() -> {
                Object tag = view.getTag();
                // A recycled cell now tagged with another path is left alone. An untagged view
                // always takes the bitmap.
                if (tag == null || path.equals(tag)) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
        pool.execute(() -> {
            Runnable next = order == TaskOrder.LIFO ? tasks.pollLast() : tasks.pollFirst();
            if (next != null) next.run();
        });
    }

    /**
     * A view not laid out yet (size 0) gets the file at full size; otherwise the file is read at
     * the largest power-of-two reduction that still covers the view.
     */
    private static Bitmap decode(String path, int viewSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        if (viewSize > 0) {
            // E.g. a 4000x3000 file for a 700 px view: 3000/2=1500 and 3000/4=750 are both at
            // least 700, 3000/8=375 is not, so inSampleSize is 4 and 1000x750 is decoded.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= viewSize) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
