/*
 * Receives the target ImageView together with the loaded data once an image is ready.
 */
package app.image;

import android.widget.ImageView;

public interface ImageCallback {
    void onImageReady(ImageView target, Object data);
}
