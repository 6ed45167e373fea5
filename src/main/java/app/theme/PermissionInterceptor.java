/*
 * Shows an explanation bar while the permission library runs a request. launch fills the popup
 * text from the requested permissions, queues showing it and starts the request at once; finish
 * dismisses it. The single popup field links the two calls, so finish must follow the launch it
 * belongs to.
 */
package app.theme;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionInterceptor;

import java.util.List;

import net.fendedex.anzhuo.R;

/**
 * While the system asks for permissions, a bar at the top of the screen says what each one is
 * used for.
 */
public class PermissionInterceptor implements OnPermissionInterceptor {
    private PopupWindow popup;

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request) {
        View content = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, null);
        TextView message = content.findViewById(R.id.tv_permission_description_message);
        message.setText(PermissionDescriptions.describePermissions(activity, permissions));
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View decor = activity.getWindow().getDecorView();
        // Posting to the decor view holds the popup back until the window can host it; if finish
        // already cleared the field, or the activity is finishing, nothing is shown.
        decor.post(() -> {
            if (popup != null && !activity.isFinishing()) {
                popup.showAtLocation(decor, Gravity.TOP, 0, 0);
            }
        });
        request.run();
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> permissions) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
