/*
 * Shows file thumbnails in image views. A thumbnail that is already available is set at once;
 * otherwise it is produced on a ten-thread pool and posted back through the view with a fade-in. A
 * weak map from each view to its latest requested item lets a finished task detect that the view
 * has since been given another item and drop the stale bitmap.
 */
package app.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.explorer.FileItem;
import net.fendedex.anzhuo.R;

public class ThumbnailLoader {
	private final int thumbnailSizePx;
	private final ExecutorService executor;
	// The item each view was last asked to show; read and written on the UI thread only.
	private final Map<ImageView, FileItem> viewItems = new WeakHashMap<ImageView, FileItem>();

	public ThumbnailLoader(Resources resources) {
		// 24 dp is converted to pixels for the screen density; at density 3 this gives 72 px.
		thumbnailSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
		executor = Executors.newFixedThreadPool(10);
	}

	public void loadInto(final FileItem item, final ImageView view) {
		// Recorded before either branch, so even an immediate set cancels the display of any task
		// still pending for an earlier item.
		viewItems.put(view, item);
		if (item.hasThumbnail()) {
			view.setImageBitmap(item.getThumbnail(thumbnailSizePx));
		} else {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmapThumbnail = item.getThumbnail(thumbnailSizePx);
					view.post(new Runnable() {
						@Override
						public void run() {
							// The identity check drops the bitmap when loadInto has since bound
							// this view to a different item.
							if (viewItems.get(view) != item) {
								return;
							}
							view.setImageBitmap(bitmapThumbnail);
							Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
							view.startAnimation(fadeInAnimation);
						}
					});
				}
			});
		}
	}
}
