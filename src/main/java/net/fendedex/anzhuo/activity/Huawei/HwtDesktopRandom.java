/*
 * Lets the user pick PNG images that become numbered icon background files in an app-specific
 * theme icons folder, and shows the current set in a grid. onCreate builds the options popup and
 * title bar, then loadIconsFromDir sets iconDir and fills the grid from files already there. The
 * popup's first option opens a multi-select picker; its result replaces every existing background
 * file and redraws the grid through showIconPaths. The second option asks for confirmation and
 * then deletes those files. iconDir is assigned only in loadIconsFromDir, so that method must run
 * before either option is used.
 */
package net.fendedex.anzhuo.activity.Huawei;

import menu.DialogCallback;
import menu.ChoiceAdapter;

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

import app.theme.AppNameProvider;
import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;

import model.AppIconEntry;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

import popup.ChoiceDialog;

public class HwtDesktopRandom extends BaseActivityPortrait {
    private ChoiceDialog dialog;
    private FontListAdapter iconAdapter;
    /**
     * Raw list of AppIconEntry rows backing the grid; showIconPaths rebuilds it and clearIconFiles
     * empties it.
     */
    private List iconItems;
    private GridView iconGrid;
    private String iconDir;
    private FilePicker pictureSelector;

    /**
     * Selects files named icon_background_*.png; used when listing, replacing and deleting.
     */
    private final FileFilter backgroundFilter = file -> isBackgroundIcon(file);
    private final FileFilter pngFilter = file -> isPngFile(file);

    /**
     * Popup width is 170dp converted to pixels; the order of the string array fixes the option
     * indexes handled in onOptionSelected.
     */
    private void initOptionDialog() {
        String[] optionArray = getResources().getStringArray(R.array.picture_chooser);
        dialog = new ChoiceDialog(this, optionArray)
                .create(DensityUtils.dpToPx(this, 170.0F), this::onOptionSelected)
                .setHasDivider(true);
    }

    private void initTitleBar() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.title_desktopRandom);
        bar.setLeftClickListener(this::onBackClick);
        bar.addAction(new TitleBar.ImageAction(R.drawable.btn_more) {
            @Override
            public void performAction(View view) {
                dialog.show(view);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, the one pickImages registers, is forwarded, and only once a picker
        // has been created.
        if (requestCode == 10 && pictureSelector != null) {
            pictureSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void dismissDialog(MaterialDialog materialDialog, DialogAction action) {
        materialDialog.dismiss();
    }

    private void clearIconFiles(MaterialDialog materialDialog, DialogAction action) {
        // Lists only icon background files and does not descend into subfolders, so other files in
        // iconDir are kept.
        List<File> files = FileUtils.listFilesInDirWithFilter(iconDir, backgroundFilter, false);

        if (ObjectUtils.isEmpty(files)) return;

        for (File f : files) {
            FileUtils.delete(f);
        }

        // Empties the shared list and notifies the adapter so the grid redraws with no items.
        if (ObjectUtils.isNotEmpty(iconItems)) iconItems.clear();
        iconAdapter.notifyDataSetChanged();

        materialDialog.dismiss();
    }

    /**
     * Picker filter that accepts an entry only when its kind is FileKind.IMAGE, whatever its Uri.
     */
    private static boolean isImageType(FileFilter2 filter, Uri uri) {
        return filter == FileKind.IMAGE;
    }

    /**
     * Index 0 picks new images and index 1 asks to clear; any other index does nothing.
     */
    private void onOptionSelected(ChoiceAdapter choiceDialog, DialogCallback dialogCallback, int which) {
        switch (which) {
            case 0:
                pickImages();
                break;
            case 1:
                showClearDialog();
                break;
        }
    }

    private void onBackClick(View v) {
        finish();
    }


    private static boolean isBackgroundIcon(File file) {
        // The name is trimmed first, so " icon_background_03.png " still matches.
        String name = file.getName().trim();
        return name.startsWith("icon_background_") && name.endsWith(".png");
    }

    private static boolean isPngFile(File file) {
        return file.getName().endsWith(".png");
    }

    private void showClearDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_title_attention))
                .content(getString(R.string.tip_clear_all))
                .positiveText(R.string.positive_yes)
                .negativeText(R.string.negative_no)
                .onNegative(HwtDesktopRandom::dismissDialog)
                .onPositive(this::clearIconFiles)
                .show();
    }

    /**
     * Removes every existing background file first, so choosing 2 images after an earlier set of 5
     * leaves only 01 and 02, not stale 03 to 05.
     */
    private void saveIconsAndApply(List list) {
        List<File> files = FileUtils.listFilesInDirWithFilter(iconDir, backgroundFilter, false);
        if (ObjectUtils.isNotEmpty(files)) {
            for (File f : files) {
                FileUtils.delete(f);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Pads to two digits: i=0 gives "01", i=8 gives "09" and i=9 gives "10"; a hundredth
            // image gives "100".
            String number = "" + (i + 1);
            if (i < 9) number = "0" + number;

            String iconPath = iconDir + '/' + "icon_background_" + number + ".png";
            ThemeFileUtils.writeUriToFile(((MediaItem) list.get(i)).getUri(), iconPath);

            sb.append(iconPath);
            // A separator goes between paths but not after the last, e.g.
            // ".../icon_background_01.png|.../icon_background_02.png", which is the format
            // showIconPaths splits.
            if (i < list.size() - 1) sb.append('|');
        }
        showIconPaths(sb.toString());

        HwThemeIcons.copyDefaultIcons(this);
    }

    private void pickImages() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        // Accepts any entry with a non-null Uri; the kind check is left to isImageType.
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 kind, Uri uri) {
                return uri != null;
            }
        });

        // Request code 10 must match the check in onActivityResult; mimeType limits the picker to
        // PNG and allowMultiple allows several images in one pass.
        pictureSelector = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter(HwtDesktopRandom::isImageType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        // A cancelled or empty selection leaves the existing files untouched.
                        if(list == null || list.isEmpty()) return;
                        saveIconsAndApply(list);
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_desktop_random);

        initOptionDialog();
        initTitleBar();

        iconGrid = findViewById(R.id.grid_stickers);
        loadIconsFromDir();
    }

    /**
     * Accepts one path or several joined by '|'; an empty or null string returns at once and keeps
     * the current grid.
     */
    protected void showIconPaths(String iconPaths) {
        if (StringUtils.isEmpty(iconPaths)) return;

        iconItems = new ArrayList();

        if (iconPaths.contains("|")) {
            // The bracketed pattern matches a literal '|', because a bare '|' in a regex means
            // alternation.
            for (String s : iconPaths.split("[|]")) {
                AppIconEntry entry = new AppIconEntry();
                entry.setName(FileUtils.getFileNameNoExtension(s));
                entry.setPath(s);
                entry.setIconPath(s);
                iconItems.add(entry);
            }
        } else {
            AppIconEntry entry = new AppIconEntry();
            entry.setName(FileUtils.getFileNameNoExtension(iconPaths));
            entry.setPath(iconPaths);
            entry.setIconPath(iconPaths);
            iconItems.add(entry);
        }

        // A new adapter is built on every call and attached to the grid, replacing the previous
        // one.
        iconAdapter = new FontListAdapter(iconItems, this, true, 80);
        iconAdapter.notifyDataSetChanged();
        this.iconGrid.setAdapter(iconAdapter);
    }

    protected void loadIconsFromDir() {
        // This is the only place iconDir is assigned; the methods that list or write files rely on
        // it having run in onCreate.
        iconDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/icons";

        List<File> files = FileUtils.listFilesInDirWithFilter(iconDir, backgroundFilter, false);
        if (ObjectUtils.isEmpty(files)) return;

        // Joined with '|' so that showIconPaths parses files found on disk and freshly saved ones
        // the same way.
        String paths = AppNameProvider.joinPaths(files, '|');
        this.showIconPaths(paths);
    }
}
