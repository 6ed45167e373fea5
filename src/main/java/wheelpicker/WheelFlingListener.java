/*
 * Turns a fling gesture into a scroll of the wheel view. Only the vertical velocity is passed to
 * scrollBy, and the horizontal velocity is ignored.
 */
package wheelpicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xuexiang.xui.widget.picker.wheelview.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float flingVelocityX, float flingVelocityY) {
        this.wheelView.scrollBy(flingVelocityY);
        // Returning true marks the fling as consumed.
        return true;
    }
}
