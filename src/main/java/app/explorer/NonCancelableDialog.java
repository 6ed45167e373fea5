package app.explorer;

import android.app.Dialog;
import android.content.Context;

public class NonCancelableDialog extends Dialog {

    public NonCancelableDialog(Context context) {
        // The dialog can only be closed from code, not by back or by a touch outside it.
        super(context, 2131952017);

        setContentView(2131492968);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
