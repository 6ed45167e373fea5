/*
 * Builds row views for the list adapter using a view holder. A new row is inflated from
 * getLayoutId, and createHolder's result is stored as its tag. A recycled row reuses the tag it
 * already holds. bindView then gets that holder, the item and its position, and is skipped when
 * getItem returns null for an out-of-range position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public abstract class ViewHolderAdapter<D> extends BaseListAdapter<D> {

    protected abstract int getLayoutId();

    protected abstract Object createHolder(View view);

    /**
     * 绑定数据到View
     * <p>
     * holder: 由 createHolder 创建并缓存在 View 的 tag 中
     * obj: 集合的元素
     * position: 元素所对应的position
     */
    protected abstract void bindView(Object holder, D obj, int position);

    public ViewHolderAdapter(Context context) {
        super(context);
    }

    public ViewHolderAdapter(Context context, D[] mDataset) {
        super(context, mDataset);
    }

    public ViewHolderAdapter(Context context, Collection mDataset) {
        super(context, mDataset);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) { // 新建一个样式并从XML实例化它的布局，并绑定holder
            // With a null parent the row is inflated without being attached, and the layout's root
            // layout params are not resolved against the parent.
            convertView = View.inflate(getContext(), getLayoutId(), null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else { // 之前存在样式，直接取出holder
            // Assumes each recycled view was produced by this method, so its tag holds a holder
            // from createHolder.
            holder = convertView.getTag();
        }

        D item = getItem(position);
        if (null != item) bindView(holder, item, position);
        return convertView;
    }
}
