/*
 * Stand-in for XUI's SimpleImageBanner (com.xuexiang.xui), which no registry here serves: the
 * app only places it and gives it no images, so it is an empty frame.
 */
package com.xuexiang.xui.widget.banner.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleImageBanner extends FrameLayout {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
