/*
 * Hosts a caller-supplied Dialog inside a DialogFragment. newInstance rejects a null dialog and
 * strips the dialog's own cancel and dismiss listeners. A cancel is passed on to the optional
 * cancelListener. When no dialog is set, onCreateDialog turns off dialog showing and hands back an
 * empty AlertDialog. That AlertDialog is built once per fragment and then reused.
 */
package app.parcel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog fallbackDialog;
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // A null dialog fails right here with the message "Cannot display null dialog".
        Dialog dialog2 = (Dialog) Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Removes any listeners the caller had attached, so cancel events reach this fragment's
        // onCancel instead.
        dialog2.setOnCancelListener(null);
        dialog2.setOnDismissListener(null);
        dialogFragment.dialog = dialog2;
        if (cancelListener != null) {
            dialogFragment.cancelListener = cancelListener;
        }
        return dialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (this.dialog == null) {
            // With no dialog to host, the fragment stops showing one. The placeholder AlertDialog
            // is only returned to satisfy the method and is never displayed.
            setShowsDialog(false);
            if (this.fallbackDialog == null) {
                this.fallbackDialog = new AlertDialog.Builder((Context) Preconditions.checkNotNull(getActivity())).create();
            }
            dialog = this.fallbackDialog;
        } else {
            dialog = this.dialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Only passes through to DialogFragment.show.
        super.show(fragmentManager, str);
    }
}
