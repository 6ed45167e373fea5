/*
 * Shows the privacy layout in a themed dialog that neither the back key nor a touch outside can
 * dismiss.
 */
package app.explorer;

import android.app.Dialog;
import android.content.Context;

import net.fendedex.anzhuo.R;

public class NonCancelableDialog extends Dialog {

    public NonCancelableDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);

        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
