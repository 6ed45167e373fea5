/*
 * Hosts a fragment that lists the PNG icons kept in the theme's drawable-xxhdpi directory, and
 * lets the user add or reset them from a title-bar popup menu. The popup's first item starts a
 * multi-select PNG picker, and ThemeFileUtils.writeImagesCyclicTagged writes the chosen images
 * into that directory. The second item asks for confirmation and then calls
 * ThemeFileUtils.deleteTaggedFiles on the same directory. After either change, showIconFragment
 * replaces the fragment so the list is rebuilt. Picker results come back through onActivityResult,
 * which forwards them to the picker under request code 10.
 */
package net.fendedex.anzhuo.activity.Huawei;

import menu.DialogCallback;
import menu.ChoiceAdapter;

import helper.DensityUtils;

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
import picker.PickFilter;
import picker.ImageSelectCallback;
import picker.MediaItem;

import popup.ChoiceDialog;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_simple;

public class HwtFileIcon extends BaseActivityPortrait {

    private FragmentManager fragmentManager;
    private ChoiceDialog popupList;
    /**
     * Kept as a field because onActivityResult must forward the result to the same picker instance
     * that start() launched; it is null until the first pick.
     */
    private FilePicker pictureSelector;

    /**
     * Resolved once, when the activity object is built. The write and delete calls prefix
     * themeIconDir with it, while the fragment receives themeIconDir alone.
     */
    private final String externalFilesPath =  PathUtils.getExternalAppFilesPath();
    private final String themeIconDir = "/fendeDex/HwtTheme/com.huawei.hidisk/res/drawable-xxhdpi";
    /**
     * The asset XML path and the node path below are passed, together with the icon directory, to
     * the fragment and to both ThemeFileUtils calls.
     */
    private final String appSysXmlPath = "Huawei/AppSys.xml";
    private final String iconItemPath = "/Data/FileIcon/Item";
    /**
     * Trims the name, then checks a case-sensitive suffix: "a.png " passes, but "a.PNG" does not.
     */
    private final FileFilter pngFileFilter = HwtFileIcon::isPngFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_fileicon);

        // Builds popupList, which the title-bar action shows on each click.
        initPopupMenu();
        initTitleBar();

        // Assigned before showIconFragment, which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        showIconFragment();
    }

    // -------------------------------------------------------------------------
    //  UI Initialization
    // -------------------------------------------------------------------------

    private void initTitleBar() {

        TitleBar mTitleBar = findViewById(R.id.order_update_titlebar);
        mTitleBar.setTitle(R.string.title_hwt_file_icon);
        mTitleBar.setLeftClickListener(this::onBackClick);

        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_widget_more) {
            @Override
            public void performAction(View view) {
                popupList.show(view);
            }
        });
    }

    private void initPopupMenu() {

        String[] items = getResources().getStringArray(R.array.type_pic2);

        // The 170 dp width is converted to pixels for the current screen density; each tap reports
        // its index to onPopupItemSelected.
        popupList = new ChoiceDialog(this, items)
                .create(DensityUtils.dpToPx(this, 170.0F), this::onPopupItemSelected)
                .setHasDivider(true);
    }

    // -------------------------------------------------------------------------
    //  Navigation & Callbacks
    // -------------------------------------------------------------------------

    private void onBackClick(View view) {
        finish();
    }

    private void onPopupItemSelected(ChoiceAdapter dialog, DialogCallback callback, int index) {

        // Index 0 opens the picker and index 1 asks before resetting; any other index in the
        // string array does nothing.
        if (index == 0) {
            openImagePicker();
        } else if (index == 1) {
            showConfirmDialog();
        }
    }

    // -------------------------------------------------------------------------
    //  File Filters
    // -------------------------------------------------------------------------

    private static boolean isImageFilter(FileFilter2 kind, Uri uri) {
        // Accepts an entry only when the picker classifies it as an image; the URI itself is not
        // inspected.
        return kind == FileKind.IMAGE;
    }

    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }

    // -------------------------------------------------------------------------
    //  Fragment Display & Dialog
    // -------------------------------------------------------------------------

    private void showIconFragment() {

        FragmentTransaction tx = fragmentManager.beginTransaction();

        fragment_simple frag = fragment_simple.newInstance(
                appSysXmlPath,
                iconItemPath,
                themeIconDir
        );

        // A fixed background color is applied before the fragment is attached.
        FragmentUtils.setBackgroundColor(frag, Color.parseColor("#6bbbec"));

        // replace discards the previous fragment, so each call after a write or reset builds a
        // fresh list.
        tx.replace(R.id.icon_content_fragment, frag);
        tx.commit();
    }

    private void showConfirmDialog() {

        new MaterialDialog.Builder(this)
                .title(getString(R.string.main_tips))
                .content(getString(R.string.reset_info))
                .positiveText(R.string.main_ok)
                .negativeText(R.string.main_cancel)
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .onPositive(this::importIcons)
                .show();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    // -------------------------------------------------------------------------
    //  Picker + Import Logic
    // -------------------------------------------------------------------------

    private void importIcons(MaterialDialog dialog, DialogAction which) {
        // Performs the reset confirmed in the dialog: it hands the full icon directory, the XML
        // path, the node path and the .png suffix to deleteTaggedFiles, then rebuilds the list and
        // closes the dialog.
        ThemeFileUtils.deleteTaggedFiles(
                this,
                externalFilesPath + themeIconDir,
                appSysXmlPath,
                iconItemPath,
                ".png"
        );

        showIconFragment();
        dialog.dismiss();
    }

    private void openImagePicker() {
        FilePickerConfig pictureConfig = new FilePickerConfig();
        pictureConfig.setFileType(FileKind.IMAGE);
        // This config filter lets through any non-null URI; the builder's filter below also
        // requires the image kind.
        pictureConfig.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 fileKind, Uri uri) {
                return uri != null;
            }
        });

        // Request code 10 must match the check in onActivityResult, or this picker never receives
        // its result. allowMultiple lets several PNGs be chosen in one pass.
        pictureSelector = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(pictureConfig)
                .filter((fileKind, filePath) -> isImageFilter(fileKind, filePath))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {

                        // A null or empty selection returns before any file is written.
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        // All selected items are written in one call, using the same directory,
                        // XML path, node path and suffix as the reset, so both operations act on
                        // one set of icons.
                        ThemeFileUtils.writeImagesCyclicTagged(
                                list,
                                externalFilesPath + themeIconDir,
                                appSysXmlPath,
                                iconItemPath,
                                ".png"
                        );

                        showIconFragment();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Picker failures reach the user only as a long toast of the error
                        // message.
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 10 belongs to this picker. The null check covers a result arriving before this
        // instance has built a picker.
        if (requestCode == 10) {
            if (pictureSelector != null) {
                pictureSelector.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
