/*
 * Stand-in for XUI's PreviewBuilder (com.xuexiang.xui), which no registry here serves: shows
 * images full screen, one page each, with the page number and each image's note; with single
 * fling a tap closes it, with drag a vertical fling does.
 */
package preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.imageview.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import region.RegionItemInfo;

/**
 * Shows the items in a full-screen Dialog over a ViewPager, one page per item, with the image
 * Glide loads from the item's text above its note. A counter at the top reads "2/5" on the second
 * of five pages, and only with type Number. A tap on the image closes the dialog only with
 * singleFling, and a fling that is more vertical than horizontal closes it only with drag.
 * setCurrentItem reports no page change when the index is already the current page (0 at first),
 * so the counter is filled by hand for the start page.
 */
public class PreviewBuilder {

    /**
     * XUI also offers a Dot indicator, which this stub lacks.
     */
    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    private final List<RegionItemInfo> items = new ArrayList<>();
    private int currentIndex;
    private boolean singleFling;
    private boolean drag;
    private IndicatorType type;

    private PreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PreviewBuilder from(Activity activity) {
        return new PreviewBuilder(activity);
    }

    public PreviewBuilder setData(List<? extends RegionItemInfo> items) {
        this.items.addAll(items);
        return this;
    }

    public PreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public PreviewBuilder setSingleFling(boolean singleFling) {
        this.singleFling = singleFling;
        return this;
    }

    public PreviewBuilder setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    public void start() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        ViewPager pager = new ViewPager(activity);
        TextView number = new TextView(activity);
        number.setTextColor(Color.WHITE);
        GestureDetector flings = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) return false;
                dialog.dismiss();
                return true;
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(activity);
                page.setOrientation(LinearLayout.VERTICAL);
                PhotoView image = new PhotoView(activity);
                Glide.with(activity).load(items.get(position).getText()).into(image);
                if (singleFling) image.setOnClickListener(v -> dialog.dismiss());
                if (drag) image.setOnTouchListener((v, event) -> flings.onTouchEvent(event));
                page.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
                TextView note = new TextView(activity);
                note.setTextColor(Color.WHITE);
                note.setText(items.get(position).getNote());
                page.addView(note);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ViewPager.OnPageChangeListener numbering = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (type == IndicatorType.Number) number.setText((position + 1) + "/" + items.size());
            }
        };
        pager.addOnPageChangeListener(numbering);
        pager.setCurrentItem(currentIndex);
        numbering.onPageSelected(currentIndex);
        root.addView(pager);
        root.addView(number, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }
}
