/*
 * RecyclerView adapter for the home grid of seven entries, each built from an icon resource and a
 * title resource. Every holder shares one click listener, and bind stores the item's position as
 * the view tag. onItemClick switches on that tag. It shows an action sheet of sub-screens
 * (positions 0 to 2), starts one activity directly (3, 4 and 6), or opens a bottom sheet holding a
 * three-column grid of tool screens (5). The launch methods below map the position picked in a
 * sheet to the activity to start.
 */
package net.fendedex.anzhuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import sheet.ActionSheet;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Honor.HonorTheme;
import net.fendedex.anzhuo.activity.Huawei.HwtFont;
import net.fendedex.anzhuo.activity.Huawei.HwtIconMerge;
import net.fendedex.anzhuo.activity.Huawei.HwtTheme;
import net.fendedex.anzhuo.activity.OPPO.OppoTheme;
import net.fendedex.anzhuo.activity.Other.Feedback;
import net.fendedex.anzhuo.activity.Tool.ColorAnalysis;
import net.fendedex.anzhuo.activity.Tool.ColorPalette;
import net.fendedex.anzhuo.activity.Tool.ToolAppInfo;
import net.fendedex.anzhuo.activity.Tool.ToolFont2Ttf;
import net.fendedex.anzhuo.activity.Tool.ToolFontPreview;
import net.fendedex.anzhuo.activity.Tool.ToolIconResize;
import net.fendedex.anzhuo.activity.Tool.ToolImageCreate;
import net.fendedex.anzhuo.activity.Tool.ToolImageRound;
import net.fendedex.anzhuo.activity.Tool.ZipUnzip;
import net.fendedex.anzhuo.activity.VIVO.ItzFont;
import net.fendedex.anzhuo.activity.VIVO.ItzTheme;
import net.fendedex.anzhuo.activity.VIVO.TxjFont;
import net.fendedex.anzhuo.activity.Xiaomi.MtzFont;
import net.fendedex.anzhuo.activity.Xiaomi.MtzTheme;

import helper.DensityUtils;
import uiutil.LayoutUtils;

import model.ToolItem;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ItemViewHolder> {
    /* 首页图标 */
    private final int[] iconResIds = {
            R.mipmap.xiaomi,
            R.mipmap.huawei,
            R.mipmap.vivo,
            R.mipmap.oppo,
            R.mipmap.honor,
            R.mipmap.tool,
            R.mipmap.feedback,
    };
    /* 首页标题 */
    private final int[] titleResIds = {
            R.string.btn_main_mtz_theme,
            R.string.btn_main_hwt_theme,
            R.string.btn_main_itz_theme,
            R.string.btn_main_oppo_theme,
            R.string.btn_main_honor_theme,
            R.string.btn_main_tool,
            R.string.btn_main_feedback,
    };
    /**
     * Every dialog and every activity start in this adapter uses this context. Showing the dialogs
     * needs a context that can host a window, such as an Activity.
     */
    private Context context;

    public AdapterHome(Context context) {
        this.context = context;
    }

    /**
     * Sets the list to a three-column grid with 2 dp spacing converted to pixels, then fills it
     * with nine tools. Each tool pairs a localized title with the activity class it belongs to.
     */
    private void initToolList(RecyclerView rv) {
        LayoutUtils.setGrid(rv, 3, DensityUtils.dpToPx(context, 2));
        List<ToolItem> infoList = new ArrayList<>();
        infoList.add(new ToolItem(context.getString(R.string.activity_title_Font2Ttf), ToolFont2Ttf.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_font_preview), ToolFontPreview.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_zipUnzip), ZipUnzip.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_icon_resize), ToolIconResize.class));
        infoList.add(new ToolItem(context.getString(R.string.item_title_image_create), ToolImageCreate.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_color_palette), ColorPalette.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_color_analysis), ColorAnalysis.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_AppInfo), ToolAppInfo.class));
        infoList.add(new ToolItem(context.getString(R.string.activity_title_tool_image_round), ToolImageRound.class));
        rv.setAdapter(new WidgetItemAdapter(infoList));
    }

    @Override
    public int getItemCount() {
        // The item count comes from iconResIds alone, so titleResIds must be at least as long or
        // bind will go out of bounds.
        return iconResIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.home_item_layout, null);
        return new ItemViewHolder(view);
    }

    /**
     * One listener instance is shared by every holder. It tells items apart only by the tag that
     * bind sets.
     */
    private final View.OnClickListener itemClickListener = this::onItemClick;

    /**
     * 进入不同的 Activity
     */
    private void onItemClick(View view) {
        // This single Intent is captured by the sheet callbacks, which set its target class only
        // once the user picks an entry.
        Intent intent = new Intent();
        ActionSheet.Builder builder;
        // The tag holds the Integer position stored by bind. For example, tapping the third tile
        // gives tag 2, which builds the three-entry sheet for ItzTheme, ItzFont and TxjFont.
        switch ((int) view.getTag()) {
            case 0:
                builder = new ActionSheet.Builder(context)
                        .addItem(context.getString(R.string.btn_main_mtz_theme))
                        .addItem(context.getString(R.string.item_title_ttf2mtz))
                        .setItemListener((dlg12, item, position, text) -> launchMtzActivity(intent, dlg12, item, position, text));
                break;
            case 1:
                builder = new ActionSheet.Builder(context)
                        .addItem(context.getString(R.string.activity_title_HwtTheme))
                        .addItem(context.getString(R.string.item_title_ttf2hwt))
                        .addItem(context.getString(R.string.activity_title_Image_Merge))
                        .setItemListener((dlg1, item, position, text) -> launchHwtActivity(intent, dlg1, item, position, text));
                break;
            case 2:
                builder = new ActionSheet.Builder(context)
                        .addItem(context.getString(R.string.btn_main_itz_theme))
                        .addItem(context.getString(R.string.item_title_ttf2itz))
                        .addItem(context.getString(R.string.item_title_ttf2txj))
                        .setItemListener((dlg1, item, position, text) -> launchItzActivity(intent, dlg1, item, position, text));
                break;
            case 3:
                intent.setClass(context, OppoTheme.class);
                context.startActivity(intent);
                return;
            case 4:
                intent.setClass(context, HonorTheme.class);
                context.startActivity(intent);
                return;
            case 5:
                showToolBottomSheet();
                return;
            case 6:
                intent.setClass(context, Feedback.class);
                context.startActivity(intent);
                return;
            default:
                return;
        }
        // Only cases 0 to 2 reach this line; every other case returns earlier. That is why builder
        // is always assigned when it is used here.
        builder.build().show();
    }

    private void launchItzActivity(Intent intent, ActionSheet dlg1, View item, int position, String text) {
        // The sheet is dismissed first, so it does not stay open behind the activity being
        // started.
        dlg1.dismiss();
        // The sheet position follows the order in which the items were added in onItemClick. For
        // example, position 1 opens ItzFont.
        switch (position) {
            case 0:
                intent.setClass(context, ItzTheme.class);
                break;
            case 1:
                intent.setClass(context, ItzFont.class);
                break;
            case 2:
                intent.setClass(context, TxjFont.class);
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    private void launchMtzActivity(Intent intent, ActionSheet dlg12, View view, int position, String text) {
        dlg12.dismiss();
        // Position 0 opens MtzTheme and position 1 opens MtzFont, matching the two items added for
        // case 0.
        switch (position) {
            case 0:
                intent.setClass(context, MtzTheme.class);
                break;
            case 1:
                intent.setClass(context, MtzFont.class);
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    private void launchHwtActivity(Intent intent, ActionSheet dlg1, View item, int position, String text) {
        dlg1.dismiss();
        // The three positions follow the three items added for case 1 in onItemClick, in the same
        // order.
        switch (position) {
            case 0:
                intent.setClass(context, HwtTheme.class);
                break;
            case 1:
                intent.setClass(context, HwtFont.class);
                break;
            case 2:
                intent.setClass(context, HwtIconMerge.class);
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    private void showToolBottomSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        // The sheet layout is inflated without a parent and then filled by initToolList before it
        // becomes the dialog's content.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        this.initToolList(rv);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The sheet is expanded only after show(), once the dialog has been displayed.
        LayoutUtils.expandSheet(dialog);
    }

    /**
     * Holds the icon and name views of one tile. The click listener is attached once, when the
     * holder is created, not on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {


        ImageView iconView;
        TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
        }

        /**
         * Holders are recycled, so the tag, icon and title are reset on every bind. This keeps the
         * tag equal to the position the tile currently shows.
         */
        public void bind(int position) {
            itemView.setTag(position);
            iconView.setImageResource(iconResIds[position]);
            nameView.setText(titleResIds[position]);
        }
    }
}
