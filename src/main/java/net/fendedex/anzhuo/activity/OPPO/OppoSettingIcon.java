/*
 * Manages the unpacked theme's settings icons with the same flow as the file icon screen: a
 * fragment built from a bundled XML file, its item path and the settings package's drawable-xxhdpi
 * folder, plus a title-bar menu to import png images or delete the icons. The menu labels come
 * from a string array resource and the picker accepts several images. After each change the
 * fragment is rebuilt, and picker results arrive through onActivityResult under request code 10.
 */
package net.fendedex.anzhuo.activity.OPPO;

import menu.DialogCallback;
import menu.ChoiceAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import picker.FilePicker;
import picker.FileKind;
import picker.FileFilter2;
import picker.ImageSelectCallback;
import picker.PickFilter;
import picker.FilePickerConfig;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import app.theme.ThemeFileUtils;

import helper.DensityUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_simple;

import popup.ChoiceDialog;

public class OppoSettingIcon extends BaseActivityPortrait {
    private final String externalFilesPath = PathUtils.getExternalAppFilesPath();
    /**
     * Relative to externalFilesPath. The import and delete calls put externalFilesPath in front of
     * it; the fragment gets it as is.
     */
    private final String iconResDir = "/fendeDex/OppoTheme/com.android.settings/res/drawable-xxhdpi";
    private final String resourceXmlPath = "OPPO/Settings.xml";
    /**
     * Item node path in Settings.xml that names the icons. The fragment, import and delete all use
     * it.
     */
    private final String itemNodePath = "/Data/Item";
    private FragmentManager fragmentManager;
    private FilePicker imagePicker;
    private ChoiceDialog iconSelector;
    private FileFilter pngFilter = file -> isPngFile(file);

    /**
     * Picker-level filter: it accepts entries by kind IMAGE alone.
     */
    private static boolean isImageUri(FileFilter2 type, Uri uri) {
        return type == FileKind.IMAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setupIconSelector();
        setupTitleBar();
        // Must be assigned before loadFragment.
        fragmentManager = getSupportFragmentManager();
        loadFragment();
    }

    private void onIconOptionSelected(ChoiceAdapter adapter, DialogCallback item, int position) {
        // Position 0 runs the import and position 1 the delete confirmation, so the order of the
        // string array must match.
        switch (position) {
            case 0:
                pickIconImages();
                break;
            case 1:
                showConfirmDialog();
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Trims the name before checking the suffix; for example, b.png with a trailing space passes.
     */
    private static boolean isPngFile(File f) {
        return f.getName().trim().endsWith(".png");
    }

    /**
     * replace drops the old fragment, so each call rebuilds the list from disk.
     */
    private void loadFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment_simple widgetFragment = fragment_simple.newInstance(resourceXmlPath, itemNodePath, iconResDir);
        transaction.replace(R.id.container, widgetFragment);
        transaction.commit();
    }

    /**
     * Deletion only happens on the positive button.
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.confirm))
                .content(getString(R.string.whether_delete_icon))
                .positiveText(R.string.abort_confirm)
                .negativeText(R.string.abort_cancel)
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .onPositive((dialog, which) -> exportIcons(dialog, which))
                .show();
    }

    /**
     * Removes the png files named by the settings items from the icon folder, then reloads so the
     * list matches the disk.
     */
    private void exportIcons(MaterialDialog dialog, DialogAction action) {
        ThemeFileUtils.deleteTaggedFiles(this, externalFilesPath + iconResDir, resourceXmlPath, itemNodePath, ".png");
        loadFragment();
        dialog.dismiss();
    }

    private void pickIconImages() {
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = new FilePickerConfig();
        configs[0] = config;
        config.setFileType(FileKind.IMAGE);
        // Per-config filter: a null URI is the only one rejected.
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 type, Uri uri) {
                if (uri == null) {
                    return false;
                }

                return true;
            }
        });
        // Unlike the file icon screen, this one takes several png images, under request code 10.
        imagePicker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(configs)
                // 回调 2
                .filter((type, uri) -> isImageUri(type, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        if (list != null && !list.isEmpty()) {
                            // Writes the chosen images over the tagged names in the full icon
                            // folder path.
                            ThemeFileUtils.writeImagesCyclicTagged(list,
                                    externalFilesPath + iconResDir,
                                    resourceXmlPath, itemNodePath, ".png");
                            loadFragment();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start(); // 启动选择功能
    }

    /**
     * Closes the dialog without touching any files.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void setupIconSelector() {
        // The menu labels come from this resource, and their order fixes which position maps to
        // import and which to delete.
        String[] choices = getResources().getStringArray(R.array.icon_import_or_export);
        iconSelector = new ChoiceDialog(this, choices)
                .create(DensityUtils.dpToPx(this, 170.0F),
                        (adapter, item, position) -> onIconOptionSelected(adapter, item, position))
                .setHasDivider(true);

    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting_icons);
        titleBar.setLeftClickListener(view -> onBackClick(view));
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_about_24dp) {
            @Override
            public void performAction(View view) {
                // Opens the import or delete menu at the action view.
                iconSelector.show(view);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is passed on to imagePicker.
        if (requestCode == 10 && imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
