/*
 * Static builders for the explorer's dialogs. Each shows its dialog at once and reports the choice
 * through one of the callback interfaces when OK is clicked, while Cancel only closes the dialog
 * and calls nothing back.
 */
package theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.explorer.FileItem;
import net.fendedex.anzhuo.R;
import ui.list.ItemSelectAdapter;

/**
 * The file explorer's dialogs: a progress dialog, a name input, the delete confirmation and the
 * rename dialog. An empty name is not passed on.
 */
public abstract class DialogHelper {

    public interface InputCallback {
        void onInput(String inputText);
    }

    public interface ListCallback {
        void onConfirm(List fileItems);
    }

    public interface RenameCallback {
        void onRename(FileItem file, String newName);
    }

    /**
     * Back and outside touches cannot cancel it, so the caller must keep the returned dialog and
     * dismiss it when the work ends.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showInputDialog(Context context, InputCallback callback) {
        EditText input = new EditText(context);
        input.setHint(R.string.explorer_folder_name);
        new AlertDialog.Builder(context)
                .setTitle(R.string.explorer_create)
                .setView(input)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    // Trimmed first, so a name of only spaces counts as empty, and OK then closes
                    // the dialog with no callback.
                    String name = input.getText().toString().trim();
                    if (!name.isEmpty()) callback.onInput(name);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    public static void showDeleteDialog(Context context, ItemSelectAdapter adapter, ListCallback callback) {
        // The selection is taken when the dialog opens; its size fills the confirmation text, and
        // the same list goes to onConfirm.
        List selected = adapter.getSelectedItems(false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.explorer_delete)
                .setMessage(context.getString(R.string.explorer_delete_confirm, selected.size()))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> callback.onConfirm(selected))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    public static void showRenameDialog(Context context, FileItem file, RenameCallback callback) {
        EditText input = new EditText(context);
        // Prefilled with the current name; pressing OK with that name unchanged still calls
        // onRename with it.
        input.setText(file.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.explorer_rename)
                .setView(input)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // The trimmed name is passed, together with the FileItem given when the dialog
                    // opened.
                    if (!name.isEmpty()) callback.onRename(file, name);
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}
