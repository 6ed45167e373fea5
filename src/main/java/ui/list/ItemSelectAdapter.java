/*
 * List adapter for FileItem rows with multi-selection. bindView fills in a title, a subtitle (the
 * child count for folders, the size text for files), an icon picked by file type and an extension
 * badge, and it highlights selected rows. Selection lives in each FileItem's selected flag, while
 * selectedCount mirrors how many flags are set. selectAll, clearSelection and setItems reset both
 * together, and callers that toggle one item must report it through updateSelectionCount, because
 * the counter is never recomputed from the items.
 */
package ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.explorer.FileItem;

import app.theme.ThumbnailLoader;

import adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;

public class ItemSelectAdapter extends BaseItemAdapter {
    private final ThumbnailLoader imageLoader;
    /**
     * Kept in step with the items' flags only by the methods here; isAllSelected and hasSelection
     * read this counter instead of scanning the items.
     */
    private int selectedCount = 0;

    public ItemSelectAdapter(Context context) {
        super(context, R.layout.item_view);
        this.imageLoader = new ThumbnailLoader(context.getResources());
    }

    /**
     * Looks up the four row views once per inflated row so that binding can reuse them.
     */
    protected static class ViewHolder {
        public final TextView badge;
        public final ImageView icon;
        public final TextView subtitle;
        public final TextView title;

        public ViewHolder(View itemView) {
            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.sub_title);
            this.badge = itemView.findViewById(R.id.tv_size);
            this.icon = itemView.findViewById(R.id.iv_app);
        }
    }

    public boolean isAllSelected() {
        // An empty adapter counts as all selected, since 0 equals getCount().
        return this.selectedCount == getCount();
    }

    @Override
    protected void bind(View view, Object holder, Object item) {
        bindView(view, (ViewHolder) holder, (FileItem) item);
    }

    protected void bindView(View view, ViewHolder viewHolder, FileItem fileItem) {
        viewHolder.title.setText(fileItem.getName());
        if (fileItem.isDirectory()) {
            int count = fileItem.getChildCount();
            // getQuantityString picks the plural form that matches count and also fills count in
            // as the format argument.
            viewHolder.subtitle.setText(getContext().getResources().getQuantityString(R.plurals.folder_self, count, new Object[]{Integer.valueOf(count)}));
            viewHolder.icon.setImageResource(R.drawable.ic_file_folder);
            // Every branch sets both the badge text and its background because row views are
            // recycled; leaving either one untouched would carry over the previous row's badge.
            viewHolder.badge.setText(null);
            viewHolder.badge.setBackgroundResource(android.R.color.transparent);
        } else {
            viewHolder.subtitle.setText(fileItem.getSizeText());
            if (fileItem.isImage()) {
                this.imageLoader.loadInto(fileItem, viewHolder.icon);
                viewHolder.badge.setText(null);
                viewHolder.badge.setBackgroundResource(android.R.color.transparent);
            } else if (fileItem.isPdf()) {
                viewHolder.icon.setImageResource(R.drawable.ic_file_pdf);
                viewHolder.badge.setText(null);
                viewHolder.badge.setBackgroundResource(android.R.color.transparent);
            } else if (fileItem.isAudio()) {
                viewHolder.icon.setImageResource(R.drawable.ic_file_audio);
                viewHolder.badge.setText(null);
                viewHolder.badge.setBackgroundResource(android.R.color.transparent);
            } else if (fileItem.isVideo()) {
                viewHolder.icon.setImageResource(R.drawable.ic_file_video);
                viewHolder.badge.setText(null);
                viewHolder.badge.setBackgroundResource(android.R.color.transparent);
            } else {
                viewHolder.icon.setImageResource(R.drawable.ic_file_unknown);
                String extension = fileItem.getExtension();
                if (!extension.isEmpty()) {
                    viewHolder.badge.setText(extension);
                    viewHolder.badge.setBackgroundResource(R.drawable.file_ext_bg);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP: "zip" has three characters and gets
                    // 9sp, while "docx" has four and gets 8sp.
                    if (extension.length() <= 3) {
                        viewHolder.badge.setTextSize(2, 9.0f);
                    } else {
                        viewHolder.badge.setTextSize(2, 8.0f);
                    }
                } else {
                    viewHolder.badge.setText(null);
                    viewHolder.badge.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        // Unselected rows are reset to 0, which is transparent, so a recycled row does not keep
        // the highlight.
        if (fileItem.isSelected()) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
        } else {
            view.setBackgroundColor(0);
        }
    }

    /**
     * Returns true as soon as one selected item reports containsFiles.
     */
    public boolean hasSelectedWithChildren() {
        for (int i = 0; i < getCount(); i++) {
            FileItem fileItem = (FileItem) getItem(i);
            if (fileItem.isSelected() && fileItem.containsFiles()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelection() {
        return this.selectedCount > 0;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    /**
     * Sets every flag, then sets the counter straight to getCount(); notifyDataSetChanged redraws
     * the highlights.
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            ((FileItem) getItem(i)).setSelected(true);
        }
        this.selectedCount = getCount();
        notifyDataSetChanged();
    }

    /**
     * With expand false, returns the selected items themselves in adapter order. With expand true,
     * each selected item's listAllFiles result is appended instead, so the list can hold entries
     * that are not adapter items.
     */
    public List getSelectedItems(boolean expand) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            FileItem fileItem = (FileItem) getItem(i);
            if (fileItem.isSelected()) {
                if (expand) {
                    arrayList.addAll(fileItem.listAllFiles());
                } else {
                    arrayList.add(fileItem);
                }
            }
        }
        return arrayList;
    }

    /**
     * Clearing after replaceItems acts on the new items, so their flags and the counter both start
     * at zero.
     */
    public void setItems(List list) {
        replaceItems(list);
        clearSelection();
    }

    public void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            ((FileItem) getItem(i)).setSelected(false);
        }
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Adds or subtracts one with no bounds check. Call it exactly once for each flag that actually
     * changed, or the counter stops matching the flags.
     */
    public void updateSelectionCount(boolean selected) {
        notifyDataSetChanged();
        this.selectedCount += selected ? 1 : -1;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }
}
