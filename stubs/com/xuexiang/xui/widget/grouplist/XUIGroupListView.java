/*
 * Stand-in for XUI's XUIGroupListView (com.xuexiang.xui), which no registry here serves: a
 * vertical list of tappable rows added a section at a time.
 */
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XUIGroupListView extends LinearLayout {

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** newSection. */
    public static Section newSection(Context context) {
        // The context is ignored here, while XUI's Section keeps it.
        return new Section();
    }

    /** createItemView: a row that shows the text. */
    public TextView createItemView(CharSequence text) {
        TextView row = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        return row;
    }

    public static class Section {
        private final List<View> rows = new ArrayList<>();

        /** addItemView: a null listener leaves the row plain text. */
        public Section addItemView(View row, View.OnClickListener listener) {
            if (listener != null) {
                row.setOnClickListener(listener);
            }
            rows.add(row);
            return this;
        }

        /** addTo. */
        public void addTo(XUIGroupListView list) {
            for (View row : rows) {
                list.addView(row);
            }
        }
    }
}
