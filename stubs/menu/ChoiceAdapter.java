/*
 * Stand-in for XUI's XUISimpleAdapter (com.xuexiang.xui), which no registry here serves: the rows
 * of a ChoiceDialog popup, one line of text per entry.
 */
package menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ChoiceAdapter extends BaseAdapter {

    private final DialogCallback[] items;

    public ChoiceAdapter(DialogCallback[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public DialogCallback getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(items[position].title);
        return row;
    }
}
