/*
 * Shows the file-icon images of a theme folder in a fragment and lets the user replace them with
 * picked PNGs or delete them to restore the defaults. onCreate builds the options popup and the
 * title bar, then shows the fragment. The title bar's more action opens the popup: entry 0 starts
 * the picker, and entry 1 asks for confirmation before deleting. Both paths end in
 * showIconFragment, which swaps in a fresh fragment so the list is read again. Picker results come
 * back through onActivityResult, which hands request code 10 to the stored picker so its callback
 * runs.
 */
package net.fendedex.anzhuo.activity.Honor;

import helper.DensityUtils;
import menu.DialogCallback;
import menu.ChoiceAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import picker.FilePicker;
import picker.FileKind;
import picker.FileFilter2;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.PickFilter;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import app.theme.ThemeFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_simple;

import popup.ChoiceDialog;

public class HonorFileIcon extends BaseActivityPortrait {
    /**
     * Built in initOptionDialog before initTitleBar adds the action that shows it, so it is set by
     * the time that action can be tapped.
     */
    private ChoiceDialog iconDialog;
    /**
     * Base directory for every file operation here, where it is joined with iconDirPath; the
     * fragment is given iconDirPath alone.
     */
    private final String externalFilesPath = PathUtils.getExternalAppFilesPath();
    private final String iconDirPath = "/fendeDex/HonorTheme/com.huawei.hidisk/res/drawable-xxhdpi";
    /**
     * The config name and item path are passed together to ThemeFileUtils and to the fragment, so
     * writer, reset and list all address the same entries.
     */
    private final String configFileName = "Honor/AppSys.xml";
    private final String itemPath = "/Data/FileIcon/Item";
    /**
     * Kept so onActivityResult can forward the result; stays null until pickImages runs in this
     * instance.
     */
    private FilePicker imagePicker;
    private final FileFilter pngFilter = file -> isPngFile(file);
    private FragmentManager fragmentManager;

    /**
     * Confirm handler of the reset dialog: ThemeFileUtils deletes the .png files it finds through
     * the config entries, the fragment is rebuilt to show the result, and only then does the
     * dialog close.
     */
    private void resetIcons(MaterialDialog dialog, DialogAction which) {
        ThemeFileUtils.deleteTaggedFiles(this, externalFilesPath + iconDirPath, configFileName, itemPath, ".png");
        showIconFragment();
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        initOptionDialog();
        initTitleBar();
        // Must be assigned before showIconFragment, which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        showIconFragment();
    }

    /**
     * Picker-level filter: it passes only when the reported kind is FileKind.IMAGE, whatever the
     * Uri is.
     */
    private static boolean isImageType(FileFilter2 filter, Uri anyUri) {
        return filter == FileKind.IMAGE;
    }

    // 0: pick new images, 1: restore the defaults
    private void onIconOption(ChoiceAdapter dialog, DialogCallback callback, int index) {
        // Indexes other than 0 and 1 fall through without any action.
        if (index != 0) {
            if (index == 1) showResetDialog();
        } else {
            pickImages();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The name is trimmed first, so "a.png " matches; the test is case-sensitive, so "a.PNG" does
     * not.
     */
    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }

    private void showIconFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new instance is built on each call, and replace drops the old one, which is how a
        // write or a reset becomes visible.
        fragment_simple fragment = fragment_simple.newInstance(configFileName, itemPath, iconDirPath);
        FragmentUtils.setBackgroundColor(fragment, Color.parseColor("#6bbbec"));
        transaction.replace(R.id.fragment_container_simple, fragment);
        transaction.commit();
    }

    private void showResetDialog() {
        // Cancel only closes the dialog; confirm runs resetIcons.
        new MaterialDialog.Builder(this).title(getString(R.string.action_restore)).content(getString(R.string.text_deltheme_content)).positiveText(R.string.text_confirm).negativeText(R.string.text_cancel).onNegative((dialog, action) -> dismissDialog(dialog, action)).onPositive((dialog, action) -> resetIcons(dialog, action)).show();
    }

    private void pickImages() {
        // A one-element options array, limited to images, whose per-item filter accepts any
        // non-null Uri.
        FilePickerConfig[] options = new FilePickerConfig[1];
        FilePickerConfig option = new FilePickerConfig();
        options[0] = option;
        option.setFileType(FileKind.IMAGE);
        option.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 fileType, Uri anyUri) {
                return anyUri != null;
            }
        });
        // Request code 10 must match the check in onActivityResult; several PNG images can be
        // chosen at once.
        imagePicker = FilePicker.Companion.with(this).setRequestCode(10).allowMultiple().mimeType("image/png").applyOptions(options).filter((filter, uri) -> isImageType(filter, uri)).callback(new ImageSelectCallback() {
            @Override
            public void onSelected(List list) {
                // A null or empty selection writes nothing and leaves the fragment as it was.
                if (list != null && !list.isEmpty()) {
                    // Every selected image goes to ThemeFileUtils with the same folder, config and
                    // item path that the reset uses, and then the list is rebuilt.
                    ThemeFileUtils.writeImagesCyclicTagged(list, externalFilesPath + iconDirPath,
                            configFileName, itemPath, ".png");
                    showIconFragment();
                }
            }

            @Override
            public void onError(Throwable error) {
                // Failures surface only as a long toast carrying the error message.
                ToastUtils.showLong(error.getMessage());
            }
        }).start();
    }

    private void initOptionDialog() {
        String[] iconOptions = getResources().getStringArray(R.array.array_iconopts);
        // The popup width is 170 dp converted to pixels for the current screen density.
        this.iconDialog = new ChoiceDialog(this, iconOptions)
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, callback, index) -> onIconOption(dialog, callback, index))
                .setHasDivider(true);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.label_image_change);
        titleBar.setLeftClickListener(view -> onBackClicked(view));
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View v) {
                // The popup is anchored to the action view that was tapped.
                iconDialog.show(v);
            }
        });
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 10 is forwarded; when no picker was created in this instance, the result is
        // not passed on.
        if (requestCode == 10) {
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
