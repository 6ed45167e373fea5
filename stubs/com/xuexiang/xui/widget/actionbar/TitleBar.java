/*
 * Stand-in for XUI's TitleBar (com.xuexiang.xui), which no registry here serves: a bar with a back
 * button, a title and action buttons on the right.
 */
package com.xuexiang.xui.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {

    /** An action on the right of the bar; performAction(View) runs when it is tapped. */
    public interface Action {
        void performAction(View view);

        View createView(Context context);
    }

    /** An action shown as an image (XUI's ImageAction), described by the drawable's name. */
    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public View createView(Context context) {
            ImageView view = new ImageView(context);
            view.setImageResource(drawable);
            // the drawable's name is the word a tap by text finds it by
            view.setContentDescription(context.getResources().getResourceEntryName(drawable));
            return view;
        }
    }

    /** An action shown as text (XUI's TextAction). */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public View createView(Context context) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            return view;
        }
    }

    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout actions;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF00838F);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        leftView = newText(context, "〈 返回");
        titleView = newText(context, null);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        actions = new LinearLayout(context);
        addView(leftView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actions);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        if (title == null && context instanceof Activity) {
            title = ((Activity) context).getTitle();
        }
        titleView.setText(title);
    }

    private TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    /** setTitle(CharSequence). */
    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /** setTitle(@StringRes int). */
    public TitleBar setTitle(int title) {
        titleView.setText(title);
        return this;
    }

    /** setLeftClickListener. */
    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    /** addAction. */
    public View addAction(Action action) {
        View view = action.createView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setOnClickListener(action::performAction);
        actions.addView(view);
        return view;
    }
}
