/*
 * Stand-in for XUI's preview item (com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo),
 * which no registry here serves: one image to preview, by its path, with the screen area it was
 * shown in and a note shown under it.
 */
package region;

import android.graphics.Rect;
import android.os.Parcelable;

public interface RegionItemInfo extends Parcelable {
    /**
     * Nothing in this stub reads the area; XUI uses it to animate the image between that area and
     * full screen.
     */
    Rect getRect();

    String getText();

    String getNote();
}
