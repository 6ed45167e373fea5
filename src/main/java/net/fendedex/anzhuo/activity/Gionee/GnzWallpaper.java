/*
 * Shows the wallpapers of the working Gionee theme in a grid and lets the user replace or delete
 * each one. Items come from the Wallpaper nodes of the bundled AppSys.xml, resolved under the
 * theme folder, and each thumbnail's tag holds the path of the file it shows. Tapping a thumbnail
 * remembers the view and its path and opens a system image chooser. onActivityResult writes the
 * picked image over that path and redraws it, and a long press deletes the file instead.
 */
package net.fendedex.anzhuo.activity.Gionee;

import ui.list.FontListAdapter;

import app.theme.ThemeFileUtils;
import app.theme.ImageLoader;
import app.theme.XmlUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.List;
import java.util.Map;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class GnzWallpaper extends BaseActivityPortrait {
    private ImageLoader imageLoader;
    private FontListAdapter wallpaperAdapter;
    private GridView gridView;
    /**
     * Target file for the pending replacement. It is saved in onSaveInstanceState and restored in
     * onCreate because the activity may be recreated while the chooser is open.
     */
    protected String selectedPath;
    /**
     * Not saved across recreation, so after one it is null and onActivityResult refreshes the
     * whole grid instead.
     */
    protected ImageView selectedImage;
    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        selectedImage = view.findViewById(R.id.thumbnail);
        selectedPath = selectedImage.getTag().toString();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Opens a GET_CONTENT chooser for image types; the picked item arrives in
        // onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.file_select_title)), 1);
    };
    private final AdapterView.OnItemLongClickListener itemLongClickListener = (parent, view, position, id) -> {
        selectedImage = view.findViewById(R.id.thumbnail);
        selectedPath = selectedImage.getTag().toString();
        // Deletes the file behind the thumbnail and refreshes the adapter. Returning true consumes
        // the long press, so no click follows.
        FileUtils.delete(selectedPath);
        wallpaperAdapter.notifyDataSetChanged();
        return true;
    };

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.button_wallpaper));
        GnzWallpaper activity = this;
        titleBar.setLeftClickListener(view -> activity.closeOnClick(view));
    }

    private void closeOnClick(View v) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is RESULT_CANCELED: the user backed out, so nothing is written.
        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            ToastUtils.showShort(R.string.file_select_path);
            return;
        }
        Uri selectedUri = data.getData();
        if (ObjectUtils.isEmpty(selectedUri)) {
            ToastUtils.showShort(R.string.file_select_path);
            return;
        }
        // The picked content is written over selectedPath before the thumbnail is reloaded from
        // that file.
        ThemeFileUtils.writeUriToFile(selectedUri, selectedPath);
        if (selectedImage != null) {
            imageLoader.loadImage(selectedPath, selectedImage, Boolean.TRUE);
        } else if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedPath", selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        setContentView(R.layout.activity_gnz_wallpaper);
        setupTitleBar();
        gridView = findViewById(R.id.wallpaperGrid);
        loadWallpapers();
    }

    protected void loadWallpapers() {
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        List<Map<String, Object>> items = XmlUtils.listSortedItems(this, "Gionee/AppSys.xml", "/Data/Wallpaper/Item", PathUtils.getExternalAppFilesPath() + "/fendeDex/GnzTheme");
        // With no items the adapter stays null, yet the listeners are still set; onActivityResult
        // checks for a null adapter before refreshing.
        if (items != null && items.size() > 0) {
            wallpaperAdapter = new FontListAdapter(items, this, Boolean.TRUE, 120);
            gridView.setAdapter(wallpaperAdapter);
        }
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }
}
