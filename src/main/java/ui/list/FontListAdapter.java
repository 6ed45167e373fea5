/*
 * Adapter for an AbsListView of AppIconEntry rows, each showing a thumbnail and a label. getView
 * inflates one of three item layouts chosen by thumbSize and keeps the looked-up views in a
 * GridViewHolder stored as the row's tag. It passes the thumbnail path to an ImageLoader, and when
 * that file is missing it tries the same path with the jpg/png extension swapped. When a row moves
 * to the scrap heap, its bitmap is recycled.
 */
package ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;

import model.AppIconEntry;

import java.util.List;

import app.theme.ImageLoader;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.model.MyImageView;

public class FontListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /**
     * Caches a row's views so that a recycled row does not need findViewById again.
     */
    static class GridViewHolder {
        MyImageView image;
        TextView label;
    }

    /**
     * Passed unchanged to every loadImage call.
     */
    private Boolean cacheEnabled;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List items;
    /**
     * Chooses the item layout in getView: 40, 80 and 120 each map to their own layout.
     */
    private int thumbSize;

    public FontListAdapter(List items, Context context, Boolean cacheEnabled, int thumbSize) {
        this.items = items;
        this.cacheEnabled = cacheEnabled;
        this.thumbSize = thumbSize;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
    }

    // Swaps a jpg extension for png and any other extension for jpg.
    private String getAlternatePath(String path) {
        String extension;
        if (FileUtils.getFileExtension(path).equals("jpg")) {
            extension = "png";
        } else {
            extension = "jpg";
        }
        // Keeps everything before the last dot, so "fonts/a.jpg" becomes "fonts/a.png" and
        // "fonts/a.ttf" becomes "fonts/a.jpg". A path with no dot makes lastIndexOf return -1, and
        // substring then throws.
        return path.substring(0, path.lastIndexOf(".")) + "." + extension;
    }

    @Override 
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        List list = this.items;
        if (list != null && list.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    @Override 
    public Object getItem(int i) {
        List list = this.items;
        // With a null or empty list this returns null without calling get.
        if (list != null && list.size() > 0) {
            return this.items.get(i);
        }
        return null;
    }

    @Override 
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override 
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder;
        AppIconEntry appIconEntry = (AppIconEntry) this.items.get(i);
        // A null view means there is nothing to reuse: the row is inflated fresh and the holder is
        // saved as its tag for later calls.
        if (view == null) {
            gridViewHolder = new GridViewHolder();
            int size = this.thumbSize;
            if (size == 40) {
                view = this.inflater.inflate(R.layout.font_picker_item3, (ViewGroup) null);
            } else if (size == 80) {
                view = this.inflater.inflate(R.layout.font_picker_item2, (ViewGroup) null);
            } else if (size == 120) {
                view = this.inflater.inflate(R.layout.font_picker_item, (ViewGroup) null);
            }
            gridViewHolder.image = view.findViewById(R.id.thumbnail);
            gridViewHolder.label = view.findViewById(R.id.label);
            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) view.getTag();
        }
        String thumbPath = appIconEntry.getImagePath();
        // The image view's tag records the path chosen for this row. When neither file exists, the
        // drawable is cleared so a recycled row does not show the previous thumbnail.
        if (FileUtils.isFileExists(thumbPath)) {
            this.imageLoader.loadImage(thumbPath, gridViewHolder.image, this.cacheEnabled);
            gridViewHolder.image.setTag(thumbPath);
        } else {
            String alt = getAlternatePath(thumbPath);
            if (FileUtils.isFileExists(alt)) {
                this.imageLoader.loadImage(alt, gridViewHolder.image, this.cacheEnabled);
                gridViewHolder.image.setTag(alt);
            } else {
                gridViewHolder.image.setTag(thumbPath);
                gridViewHolder.image.setImageDrawable(null);
            }
        }
        // The label's tag carries the entry key, which is kept apart from the label text shown on
        // screen.
        gridViewHolder.label.setTag(appIconEntry.getKey());
        gridViewHolder.label.setText(appIconEntry.getLabel());
        return view;
    }

    @Override 
    public void onMovedToScrapHeap(View view) {
        // Recycles the scrapped row's bitmap right away and then requests garbage collection. The
        // isRecycled check stops a bitmap that was already recycled from being recycled a second
        // time.
        Bitmap thumb = ((MyImageView) view.findViewById(R.id.thumbnail)).getBitmap();
        if (thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
            System.gc();
        }
    }
}
