/*
 * Shows and manages the numbered "icon_background_NN.png" files in the HonorTheme icons folder as
 * a grid. At start, the matching files are joined into one '|'-separated path string and parsed
 * into grid entries. Importing deletes the existing backgrounds, saves the picked PNGs as
 * "icon_background_01.png", "icon_background_02.png" and so on, and rebuilds the grid from the
 * same kind of string. Clearing deletes the background files and empties the grid.
 */
package net.fendedex.anzhuo.activity.Honor;

import helper.DensityUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.PickFilter;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import model.AppIconEntry;

import app.theme.AppNameProvider;
import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

import popup.ChoiceDialog;

public class HonorDesktopRandom extends BaseActivityPortrait {

    private GridView gridView;
    private List<AppIconEntry> iconItems;
    private ChoiceDialog popupMenu;
    /**
     * Set in loadIconsFromDir during onCreate. The import and clear paths rely on it being set.
     */
    private String iconDirPath;
    private FontListAdapter iconAdapter;
    private FilePicker imagePicker;
    /**
     * Matches only the background files, so the clear and import flows never touch other icons in
     * the folder.
     */
    private final FileFilter backgroundFileFilter = pathname -> isBackgroundIcon(pathname);
    private final FileFilter pngFileFilter = pathname -> isPngFile(pathname);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.icon_random_activity);
        initPopupMenu();
        initTitleBar();
        gridView = findViewById(R.id.gridview_file);
        // Must run after gridView is found, because loadIconsFromPaths sets its adapter.
        loadIconsFromDir();
    }

    /**
     * 弹出菜单
     */
    private void initPopupMenu() {
        // Position 0 imports background images and position 1 asks to clear them. Other positions
        // do nothing.
        this.popupMenu = new ChoiceDialog(this, this.getResources().getStringArray(R.array.popup_menu_items_honor_random_icon))
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, item, position) -> {
                    switch (position) {
                        case 0: {
                            pickBackgroundImages();
                            break;
                        }
                        case 1: {
                            showClearDialog();
                            break;
                        }
                    }
                })
                .setHasDivider(true);

    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.v_title_bar);
        titleBar.setTitle(R.string.txt_random_icon);
        titleBar.setLeftClickListener(view -> this.finish());
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.more) {
            @Override
            public void performAction(View view) {
                popupMenu.show(view);
            }
        });
    }

    private void showClearDialog() {
        new MaterialDialog.Builder(this)
                .title(this.getString(R.string.menu_title_honor_random))
                .content(this.getString(R.string.dialog_clear_honor_random))
                .positiveText(R.string.button_offline_exit)
                .negativeText(R.string.button_offline_theme_cancel)
                .onNegative(HonorDesktopRandom::dismissDialog)
                .onPositive((dialog, action) -> onClearConfirmed(dialog, action))
                .show();
    }

    private static void dismissDialog(final MaterialDialog dialog, final DialogAction action) {
        dialog.dismiss();
    }

    /**
     * If there are no background files, the method returns without changing anything.
     */
    private void onClearConfirmed(MaterialDialog dialog, DialogAction action) {
        List<File> list = FileUtils.listFilesInDirWithFilter(iconDirPath, backgroundFileFilter, false);
        if (ObjectUtils.isEmpty(list)) {
            return;
        }

        for (File file : list) {
            FileUtils.delete(file);
        }

        // Empties the list that the adapter shows, so the grid becomes blank after the refresh.
        if (ObjectUtils.isNotEmpty(iconItems)) {
            iconItems.clear();
        }
        iconAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }

    private void pickBackgroundImages() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 kind, Uri uri) {
                return uri != null;
            }
        });
        imagePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            saveBackgroundImages(items);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * Old backgrounds are removed first, so a smaller import leaves no stale higher numbers. For
     * example, with 5 old files and 3 new ones, files 04 and 05 would otherwise stay.
     */
    private void saveBackgroundImages(List<MediaItem> items) {
        // 清理原有文件
        List<File> list = FileUtils.listFilesInDirWithFilter(iconDirPath, backgroundFileFilter, false);
        if (ObjectUtils.isNotEmpty(list)) {
            for (File file : list) {
                FileUtils.delete(file);
            }
        }
        // 导入uri图片文件
        int n = 0;
        StringBuilder iconPath = new StringBuilder();
        while (n < items.size()) {
            // Numbers are padded to two digits. n=0 gives "01", n=8 gives "09", n=9 gives "10" and
            // n=99 gives "100".
            String fileIndex = "" + (n + 1);
            if (n < 9) {
                fileIndex = "0" + fileIndex;
            }
            String destPhoto = iconDirPath + "/icon_background_" + fileIndex + ".png";
            Uri uri = items.get(n).getUri();
            ThemeFileUtils.writeUriToFile(uri, destPhoto);
            iconPath.append(destPhoto);
            // The separator goes only between entries. Two files give "a|b", with no trailing bar.
            if (n < items.size() - 1) {
                iconPath.append("|");
            }
            n++;
        }
        loadIconsFromPaths(iconPath.toString());
        // Runs after the grid is rebuilt.
        HwThemeIcons.copyDefaultIcons(this, "HonorTheme");
    }

    private static boolean isPngFile(final File pathname) {
        return pathname.getName().endsWith(".png");
    }

    private static boolean isBackgroundIcon(File pathname) {
        String name = pathname.getName().trim();
        return name.startsWith("icon_background_") && name.endsWith(".png");
    }

    /**
     * Each call builds a new list and a new adapter. Every entry uses the file name without its
     * extension as the name, and the full path as both source and path. A null or empty string
     * returns early and keeps the previous grid.
     */
    protected void loadIconsFromPaths(String iconPath) {
        // 防止空指针
        if (StringUtils.isEmpty(iconPath)) {
            return;
        }
        iconItems = new ArrayList<>();
        // 解析
        if (iconPath.contains("|")) {
            // split takes a regex, so the bar is placed in a character class to mean the literal
            // character.
            String[] strings = iconPath.split("[|]");
            for (String string : strings) {
                AppIconEntry fontEntry = new AppIconEntry();
                fontEntry.setName(FileUtils.getFileNameNoExtension(string));
                fontEntry.setSource(string);
                fontEntry.setPath(string);
                iconItems.add(fontEntry);
            }
        } else {
            AppIconEntry fontEntry = new AppIconEntry();
            fontEntry.setName(FileUtils.getFileNameNoExtension(iconPath));
            fontEntry.setSource(iconPath);
            fontEntry.setPath(iconPath);
            iconItems.add(fontEntry);
        }

        iconAdapter = new FontListAdapter(iconItems, this, Boolean.TRUE, 80);

        iconAdapter.notifyDataSetChanged();
        gridView.setAdapter(iconAdapter);
    }

    /**
     * Only the top level of the folder is searched. With no background files the grid keeps no
     * adapter.
     */
    protected void loadIconsFromDir() {
        iconDirPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/icons";
        List<File> list = FileUtils.listFilesInDirWithFilter(iconDirPath, backgroundFileFilter, false);
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        // Joined with '|', the separator that loadIconsFromPaths splits on.
        loadIconsFromPaths(AppNameProvider.joinPaths(list, '|'));
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 10, used by pickBackgroundImages, is forwarded.
        if (i == 10) {
            if (this.imagePicker != null) {
                this.imagePicker.onActivityResult(i, i2, intent);
            }
        }
    }

}
