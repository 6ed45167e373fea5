package helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes given in dp to pixels of the screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 11 dp at density 1.5 is 16.5, giving 17 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
