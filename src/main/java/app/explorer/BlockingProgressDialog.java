/*
 * Keeps at most one non-cancelable progress dialog in a static field for the whole app.
 * showProgress dismisses any dialog that is showing and then builds a new one; dismissActive
 * closes it and clears the field.
 */
package app.explorer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class BlockingProgressDialog extends ProgressDialog {

    private static volatile BlockingProgressDialog activeDialog;

    private BlockingProgressDialog(Context context) {
        this(context, -1);
    }

    private BlockingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void dismissActive() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = null;
    }

    public static void showProgress(Context context, CharSequence title, CharSequence message) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        // A context that is not an Activity still dismisses the previous dialog but creates no new
        // one, and the field keeps pointing at the dismissed dialog.
        if (!(context instanceof Activity)) {
            return;
        }
        activeDialog = new BlockingProgressDialog(context);
        activeDialog.setTitle(title);
        activeDialog.setMessage(message);
        activeDialog.setCancelable(false);
        if (activeDialog != null && !activeDialog.isShowing() && !((Activity) context).isFinishing()) {
            activeDialog.show();
        }
    }
}
