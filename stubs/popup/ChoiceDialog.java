/*
 * Stand-in for XUI's XUISimplePopup (com.xuexiang.xui), which no registry here serves: a popup
 * list under a view; a tap on an entry closes it and reports the entry and its index.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import menu.ChoiceAdapter;
import menu.DialogCallback;

/**
 * Builds a new PopupWindow with one adapter row per entry each time show runs, so the listener,
 * width and divider setting read then apply. A tap dismisses the window before calling the
 * listener with the entry and its index.
 */
public class ChoiceDialog {

    public interface OnItemClickListener {
        void onItemClick(ChoiceAdapter adapter, DialogCallback item, int position);
    }

    private final Context context;
    private final ChoiceAdapter adapter;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnItemClickListener listener;
    private boolean hasDivider;

    public ChoiceDialog(Context context, String[] items) {
        this(context, toItems(items));
    }

    public ChoiceDialog(Context context, DialogCallback[] items) {
        this.context = context;
        this.adapter = new ChoiceAdapter(items);
    }

    private static DialogCallback[] toItems(String[] titles) {
        DialogCallback[] items = new DialogCallback[titles.length];
        for (int i = 0; i < titles.length; i++) items[i] = new DialogCallback(titles[i]);
        return items;
    }

    /** width in pixels. */
    public ChoiceDialog create(int width, OnItemClickListener listener) {
        this.width = width;
        return create(listener);
    }

    public ChoiceDialog create(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ChoiceDialog setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    /** Opens the list below anchor. */
    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (hasDivider) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(Color.LTGRAY);
            line.setSize(1, 1);
            list.setDividerDrawable(line);
            list.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        PopupWindow window = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View row = adapter.getView(i, null, list);
            row.setOnClickListener(v -> {
                window.dismiss();
                if (listener != null) listener.onItemClick(adapter, adapter.getItem(position), position);
            });
            list.addView(row);
        }
        window.showAsDropDown(anchor);
    }
}
