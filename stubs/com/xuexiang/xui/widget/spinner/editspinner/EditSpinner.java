/*
 * Stand-in for XUI's EditSpinner (com.xuexiang.xui), which no registry here serves: a text field
 * with a drop-down of the layout's android:entries to fill it from.
 */
package com.xuexiang.xui.widget.spinner.editspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class EditSpinner extends LinearLayout {

    private final EditText editText;
    private final TextView arrow;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new TextView(context);
        arrow.setText("▼");
        arrow.setPadding(16, 16, 16, 16);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries == null) {
            arrow.setVisibility(GONE);
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
        popup.setAnchorView(this);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(entries[position].toString());
            popup.dismiss();
        });
        arrow.setOnClickListener(v -> popup.show());
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        arrow.setEnabled(enabled);
    }
}
