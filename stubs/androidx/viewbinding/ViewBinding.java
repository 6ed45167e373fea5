/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime), which no registry here
 * serves: the interface that colorpickerview's generated dialog binding implements.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
