/*
 * Stand-in for XUI's SnackbarUtils (com.xuexiang.xui), which no registry here serves: a material
 * Snackbar with a warning colour, a place on the screen and a long or short duration.
 */
package helper;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

    private final Snackbar snackbar;

    private SnackbarHelper(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarHelper make(View view, String text) {
        return new SnackbarHelper(Snackbar.make(view, text, Snackbar.LENGTH_SHORT));
    }

    /** Amber bar, black text. */
    public SnackbarHelper warning() {
        snackbar.getView().setBackgroundColor(0xFFFFB300);
        snackbar.setTextColor(Color.BLACK);
        return this;
    }

    /** Gravity.TOP puts the bar at the top of the screen. */
    public SnackbarHelper setGravity(int gravity) {
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) ((FrameLayout.LayoutParams) params).gravity = gravity;
        if (params instanceof CoordinatorLayout.LayoutParams) ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
        return this;
    }

    public SnackbarHelper longDuration() {
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
