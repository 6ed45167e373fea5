/*
 * Stand-in for the FileOperator selector's callback (ando.file.selector.FileSelectCallBack), which
 * no registry here serves: the accepted files of a pick, or why the pick failed.
 */
package picker;

import java.util.List;

public interface ImageSelectCallback {
    void onSelected(List<MediaItem> items);

    void onError(Throwable error);
}
