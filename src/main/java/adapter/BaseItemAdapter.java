/*
 * Adapts a replaceable item list to list rows. Subclasses supply a holder for a freshly inflated
 * row and fill a row from its holder and item. getView inflates only when no recycled view is
 * handed in, so createViewHolder runs once per row view while bind runs on every call.
 * replaceItems swaps the whole list and tells the view to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: each new row gets a holder from createViewHolder, kept in
 * its tag, and every row is bound with its holder and item.
 */
public abstract class BaseItemAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private final List items = new ArrayList();

    public BaseItemAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract Object createViewHolder(View view);

    protected abstract void bind(View view, Object holder, Object item);

    public Context getContext() {
        return context;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * do not reach the rows until the next call.
     */
    public void replaceItems(List newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different item after replaceItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed only for layout params; the list view attaches the row itself,
            // hence attachToRoot false.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(createViewHolder(convertView));
        }
        bind(convertView, convertView.getTag(), getItem(position));
        return convertView;
    }
}
