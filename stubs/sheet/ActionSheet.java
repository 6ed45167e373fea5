/*
 * Stand-in for XUI's BottomSheet list (com.xuexiang.xui), which no registry here serves: a
 * material bottom sheet of text rows that reports the tapped row; the listener closes it.
 */
package sheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends BottomSheetDialog {

    public interface OnItemListener {
        void onClick(ActionSheet sheet, View itemView, int position, String text);
    }

    ActionSheet(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> items = new ArrayList<>();
        private OnItemListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(String text) {
            items.add(text);
            return this;
        }

        public Builder setItemListener(OnItemListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, list, false);
                row.setText(items.get(i));
                row.setOnClickListener(v -> {
                    if (listener != null) listener.onClick(sheet, v, position, items.get(position));
                });
                list.addView(row);
            }
            sheet.setContentView(list);
            return sheet;
        }
    }
}
