/*
 * Shows the folder path of the given explorer fragment in a TextView. Any exception thrown while
 * setting the text is logged and then ignored.
 */
package app.explorer;

import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

import net.fendedex.anzhuo.fragment.FileExplorerFragment;

public class PathLabel {

    private final TextView pathLabel;

    public PathLabel(TextView pathLabel) {
        this.pathLabel = pathLabel;
    }

    public void showPath(FileExplorerFragment fragment) {
        setPathText(fragment.getFolderPath());
    }


    private void setPathText(String path) {
        try {
            this.pathLabel.setText(path);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
