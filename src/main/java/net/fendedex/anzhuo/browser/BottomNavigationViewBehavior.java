/*
 * Keeps a bottom bar pinned to the bottom of its CoordinatorLayout and slides it down as the
 * AppBarLayout it depends on scrolls away, so the two hide together.
 */
package net.fendedex.anzhuo.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationViewBehavior() {
        super();
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        //获取导航栏布局的高度
        int height2 = child.getMeasuredHeight();
        //获取头部高度
        int height1 = dependency.getMeasuredHeight();
        // Assumes the app bar's layout params carry an AppBarLayout.Behavior; any other behavior
        // makes this cast throw ClassCastException.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                .getBehavior();
        // The offset turns negative as the header scrolls up, so the bar moves down in proportion,
        // in integer math: offset -100, header 200 and bar 56 give -(-5600/200) = 28 px.
        float translationY = -(behavior.getTopAndBottomOffset() * height2 / height1);
        ViewCompat.setTranslationY(child, translationY);
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Puts the bar at the parent's bottom edge.
        p.topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
