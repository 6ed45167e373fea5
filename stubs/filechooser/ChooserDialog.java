/*
 * Stand-in for the obsez file chooser (com.obsez.android.lib.filechooser.ChooserDialog), which no
 * registry here serves: a dialog that lists a folder, starting at external storage, with only the
 * files whose suffix passes the filter; a tap on a folder opens it, a tap on a file chooses it,
 * and in folder mode OK chooses the folder shown. Back and Cancel go to the back listener.
 */
package filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class ChooserDialog {

    public interface Callback {
        void onPathSelected(String path, File file);
    }

    public interface OnBackPressedListener {
        void onBackPressed(AlertDialog dialog);
    }

    private final Context context;
    private final File root = Environment.getExternalStorageDirectory();
    private File current = root;
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] suffixes = new String[0];
    private int title;
    private int ok;
    private int cancel;
    private boolean cancelable = true;
    private Callback callback;
    private OnBackPressedListener backListener;
    private AlertDialog dialog;
    private LinearLayout list;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    /** dirOnly: choose a folder; suffixes: file endings without the dot (none: every file). */
    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    public ChooserDialog withStringResources(int title, int ok, int cancel) {
        this.title = title;
        this.ok = ok;
        this.cancel = cancel;
        return this;
    }

    public ChooserDialog withOnBackPressedListener(OnBackPressedListener listener) {
        this.backListener = listener;
        return this;
    }

    public ChooserDialog withChosenListener(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ChooserDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ChooserDialog build() {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setCancelable(cancelable)
                .setNegativeButton(cancel, null);
        if (dirOnly) builder.setPositiveButton(ok, (d, w) -> choose(current));
        dialog = builder.create();
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || backListener == null) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) backListener.onBackPressed(dialog);
            return true;
        });
        open(current);
        return this;
    }

    public ChooserDialog show() {
        dialog.show();
        // Cancel goes to the back listener (the callers step up a folder) instead of closing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackPressed(dialog);
            else dialog.dismiss();
        });
        return this;
    }

    /** Up one folder; at the starting folder, closes. */
    public void goBack() {
        if (current.equals(root) || current.getParentFile() == null) dismiss();
        else open(current.getParentFile());
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void open(File dir) {
        current = dir;
        list.removeAllViews();
        addRow(dir.getAbsolutePath(), null);
        if (!dir.equals(root) && dir.getParentFile() != null) addRow("..", v -> open(dir.getParentFile()));
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        for (File file : files) {
            if (file.isHidden() && !allowHidden) continue;
            if (file.isDirectory()) addRow(file.getName() + "/", v -> open(file));
            else if (!dirOnly && passes(file.getName())) addRow(file.getName(), v -> choose(file));
        }
    }

    private boolean passes(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith("." + suffix.toLowerCase(Locale.ROOT))) return true;
        }
        return suffixes.length == 0;
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        if (listener != null) row.setOnClickListener(listener);
        list.addView(row);
    }

    private void choose(File file) {
        dialog.dismiss();
        if (callback != null) callback.onPathSelected(file.getAbsolutePath(), file);
    }
}
