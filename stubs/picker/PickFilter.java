/*
 * Stand-in for the FileOperator selector's condition (ando.file.selector.FileSelectCondition),
 * which no registry here serves: whether a picked file of the given kind is taken.
 */
package picker;

import android.net.Uri;

public interface PickFilter {
    boolean accept(FileFilter2 kind, Uri uri);
}
