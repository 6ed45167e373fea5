/*
 * Stand-in for the FileOperator file selector (ando.file.selector.FileSelector), which no registry
 * here serves: it opens the system picker with the configured mime types, multi-select and request
 * code, and from the activity's result hands the callback the picked files whose kind one of the
 * options offers and that the options' and the picker's filters accept. Members keep the names
 * the app calls them by.
 */
package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.util.ArrayList;
import java.util.List;

public class FilePicker {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public FilePicker with(Activity activity) {
            return new FilePicker(activity);
        }
    }

    private final Activity activity;
    private int requestCode;
    private boolean multiple;
    private String[] mimeTypes = {"*/*"};
    private FilePickerConfig[] options = {};
    private PickFilter filter;
    private ImageSelectCallback callback;

    private FilePicker(Activity activity) {
        this.activity = activity;
    }

    public FilePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePicker allowMultiple() {
        multiple = true;
        return this;
    }

    public FilePicker mimeType(String... mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public FilePicker applyOptions(FilePickerConfig... options) {
        this.options = options;
        return this;
    }

    public FilePicker filter(PickFilter filter) {
        this.filter = filter;
        return this;
    }

    public FilePicker callback(ImageSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the system picker; its answer comes back through onActivityResult. */
    public FilePicker start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        if (mimeTypes.length > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, requestCode);
        return this;
    }

    /** Hands the callback the accepted files of the picker's answer; other answers are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || callback == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<MediaItem> items = new ArrayList<>();
        int[] taken = new int[options.length];
        int least = Integer.MAX_VALUE;
        for (FilePickerConfig option : options) least = Math.min(least, option.minCount);
        for (Uri uri : uris) {
            String name = nameOf(uri);
            for (int i = 0; i < options.length; i++) {
                FilePickerConfig option = options[i];
                if (option.fileType == null || name == null || !option.fileType.matches(name)) continue;
                if ((option.filter == null || option.filter.accept(option.fileType, uri))
                        && (filter == null || filter.accept(option.fileType, uri))
                        && (option.maxCount <= 0 || taken[i] < option.maxCount)) {
                    taken[i]++;
                    items.add(new MediaItem(uri));
                }
                break;
            }
        }
        if (options.length > 0 && items.size() < least) {
            callback.onError(new IllegalArgumentException("所选文件不符合要求"));
        } else {
            callback.onSelected(items);
        }
    }

    /** The file name of a picked Uri: the provider's display name, else its last path segment. */
    private String nameOf(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } catch (RuntimeException e) {
                // a provider without display names falls back to the path
            }
        }
        return uri.getLastPathSegment();
    }
}
