package uiutil;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Layout helpers for lists and bottom sheets.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Lays rv out as a grid of spanCount columns with space pixels around each item. */
    public static void setGrid(RecyclerView rv, int spanCount, int space) {
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), spanCount));
        // Each call adds one more decoration, and their offsets add up.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Both neighbours pad, so items sit 2 × space apart but only space from the edges:
                // space 8 gives 16 between and 8 at the edge.
                outRect.set(space, space, space, space);
            }
        });
    }

    /** Opens a shown sheet to its full height, on a transparent background. */
    public static void expandSheet(BottomSheetDialog dialog) {
        // Null before the sheet is shown; then nothing changes.
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
