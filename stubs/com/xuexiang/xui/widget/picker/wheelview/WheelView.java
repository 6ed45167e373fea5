/*
 * Stand-in for XUI's WheelView (com.xuexiang.xui), which no registry here serves: a vertical
 * wheel of rows that a fling spins.
 */
package com.xuexiang.xui.widget.picker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WheelView extends ScrollView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spins the wheel by a fling of the finger at velocityY; a downward fling shows earlier rows. */
    public void scrollBy(float velocityY) {
        fling((int) -velocityY);
    }
}
