/*
 * Shows the battery status-bar icons of a theme in a grid and lets the user replace any one of
 * them with an image picked through the system chooser. loadIcons reads the item list from the
 * battery config and resolves the drawable folder. Tapping a cell records that cell's thumbnail
 * and the file name stored in its tag. When the chooser returns, the image at the returned Uri is
 * written over that file and the thumbnail reloads. The target name is saved across recreation, so
 * a result that arrives in a rebuilt activity still knows where to write.
 */
package net.fendedex.anzhuo.activity.Honor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import java.io.File;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HonorSystemUIBattery extends BaseActivityPortrait {
    /**
     * Thumbnail of the last tapped cell, refreshed after a write; it is not saved, so it is null
     * after recreation.
     */
    protected ImageView selectedImage;
    /**
     * The tapped thumbnail's tag, used both as the destination for writeUriToFile and as the name
     * passed to loadImage.
     */
    protected String selectedIconName;
    private GridView iconGrid;
    private ImageLoader imageLoader;
    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onItemClicked(parent, view, position, id);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedIconName", selectedIconName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedIconName = savedInstanceState.getString("selectedIconName");
        }
        setContentView(R.layout.activity_theme_grid);
        initTitleBar();
        iconGrid = findViewById(R.id.gv_fonts);
        loadIcons();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.label_statusbar_battery));
        titleBar.setLeftClickListener(view -> onBackClicked(view));
    }

    /**
     * Used to pick the drawable folder that holds files whose names begin with
     * ic_statusbar_battery.
     */
    private static boolean isBatteryIcon(File file) {
        return file.getName().startsWith("ic_statusbar_battery");
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Relies on the adapter having set a tag on each thumbnail; the chooser's answer comes back to
     * onActivityResult with code 1.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        this.selectedImage = view.findViewById(R.id.thumbnail);
        this.selectedIconName = this.selectedImage.getTag().toString();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.text_select)), 1);
    }

    protected void loadIcons() {
        // Shared loader using LIFO task order, so the most recently requested thumbnails are
        // served first.
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        List icons = XmlUtils.listNodesFromFile(this,
                "Honor/Battery.xml", "/Data/EMUI10/Item",
                PathUtils.getExternalAppFilesPath() + HwThemeIcons.resolveDrawableDir(file -> isBatteryIcon(file), "HonorTheme"), ".png");
        // With no entries the grid gets no adapter, but the click listener below is still set.
        if (icons != null && icons.size() > 0) {
            FontListAdapter adapter = new FontListAdapter(icons, this, true, 40);
            iconGrid.setAdapter(adapter);
        }
        iconGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so backing out of the chooser changes nothing.
        if (resultCode == 0) {
            return;
        }
        // A missing Intent or an empty Uri only shows a toast, and nothing is written.
        if (data == null) {
            ToastUtils.showShort(R.string.text_unable_read);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.text_unable_read);
            return;
        }
        ThemeFileUtils.writeUriToFile(uri, selectedIconName);
        // The thumbnail reloads only while the tapped view is known; after recreation the file is
        // still written but not redrawn.
        if (selectedImage != null) {
            imageLoader.loadImage(selectedIconName, selectedImage, true);
        }
    }
}
