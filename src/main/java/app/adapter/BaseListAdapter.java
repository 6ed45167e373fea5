/*
 * Keeps a private copy of list items for an Android BaseAdapter and answers count, item and id
 * lookups from that copy. Setting a collection replaces the copy, resets the selection marker to
 * -1 and notifies observers. A null collection leaves everything unchanged. Array input takes the
 * same path but is skipped when null or empty, so an empty array does not clear the existing
 * items.
 */
package app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {

    private final List<D> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; every successful setItems resets it to -1.
     */
    protected int selectedPosition = -1;
    private Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public BaseListAdapter(Context context, Collection<D> items) {
        this.context = context;
        this.setItems(items);
    }

    public BaseListAdapter(Context context, D[] items) {
        this.context = context;
        this.setItemsArray(items);
    }

    private boolean isValidPosition(int position) {
        // With 3 items only 0 to 2 pass, so getItem(-1) and getItem(3) both return null instead of
        // throwing.
        return position >= 0 && position <= items.size() - 1;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置数据集合并刷新
     */
    public void setItems(Collection<D> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置数据集合并刷新
     * 不支持基本数据类型间接装箱
     */
    public void setItemsArray(D[] items) {
        if (items != null && items.length > 0) this.setItems(Arrays.asList(items));
    }

    // 数据总数
    @Override
    public int getCount() {
        return items.size();
    }

    // 索引数据
    @Override
    public D getItem(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    // 元素所在位置的索引
    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names whichever item sits at that position after
        // setItems.
        return position;
    }
}
