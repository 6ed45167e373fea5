/*
 * Stand-in for XUI's TabSegment (com.xuexiang.xui), which no registry here serves: a row of tabs
 * with an indicator under (or over) the selected one, kept in step with a ViewPager.
 */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabSegment extends LinearLayout {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private static final int SELECTED = 0xFF299EE3;
    private static final int NORMAL = 0xFF666666;

    /** One tab: its text. */
    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int selected;
    private int mode = MODE_FIXED;
    private boolean hasIndicator;
    private boolean indicatorTop;
    private boolean indicatorFitsText;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED);
    }

    /** Adds a tab at the end; tapping it shows its page. */
    public void addTab(Tab tab) {
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        int padding = dp(12);
        view.setPadding(padding, padding, padding, padding);
        int index = getChildCount();
        view.setOnClickListener(v -> select(index));
        // The tab shows at once here, while XUI's TabSegment shows added tabs only after
        // notifyDataChanged().
        addView(view);
        setMode(mode);
        select(viewPager == null ? selected : viewPager.getCurrentItem());
    }

    /** Links the pager: a tab tap turns its page, a page turn selects its tab. With
     * useAdapterTitle the tabs are made from the adapter's page titles. */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) addTab(new Tab(adapter.getPageTitle(i)));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    /** MODE_FIXED shares the width out evenly; MODE_SCROLLABLE gives each tab its text's width. */
    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setLayoutParams(mode == MODE_FIXED
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    /** true puts the indicator above the tabs, false below. */
    public void setIndicatorPosition(boolean top) {
        indicatorTop = top;
        invalidate();
    }

    /** true makes the indicator as wide as the tab's text, false as wide as the tab. */
    public void setIndicatorWidthAdjustContent(boolean fitsText) {
        indicatorFitsText = fitsText;
        invalidate();
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED : NORMAL);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index && index < getChildCount()) {
            viewPager.setCurrentItem(index);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasIndicator || selected < 0 || selected >= getChildCount()) return;
        TextView tab = (TextView) getChildAt(selected);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorFitsText) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            left = (left + right - textWidth) / 2;
            right = left + textWidth;
        }
        float top = indicatorTop ? 0 : getHeight() - dp(2);
        canvas.drawRect(left, top, right, top + dp(2), indicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
