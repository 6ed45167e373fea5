/*
 * Stand-in for androidx.viewbinding.ViewBindings (the view-binding runtime), which no registry here
 * serves: the lookup colorpickerview's generated bindings make for each view of their layout.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {

    private ViewBindings() {
    }

    /** The view with the id somewhere under root (root itself not counted), or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
