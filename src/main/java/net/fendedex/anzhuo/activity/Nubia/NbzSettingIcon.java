/*
 * Manages replacement icons for the Settings app inside the Nubia theme folder. A single
 * fragment_simple shows the entries under /Data/Setting/Item in Nubia/AppSys.xml together with the
 * icons in the settings drawable-xxhdpi folder. The overflow menu either picks PNGs, which
 * ThemeFileUtils.writeImagesCyclicTagged writes into that folder against the same XML items, or
 * asks for confirmation before ThemeFileUtils.deleteTaggedFiles removes them. After each write or
 * delete the fragment is replaced, so the list is rebuilt from the folder.
 */
package net.fendedex.anzhuo.activity.Nubia;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.PickFilter;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import helper.DensityUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_simple;

import menu.DialogCallback;
import menu.ChoiceAdapter;

import popup.ChoiceDialog;

public class NbzSettingIcon extends BaseActivityPortrait {
    private ChoiceDialog popupMenu;
    /**
     * Built only when the pick entry is chosen; onActivityResult checks it for null and routes
     * request code 10 to it.
     */
    private FilePicker imagePicker;


    /**
     * Set in onCreate before the first showSettingFragment call, which depends on it.
     */
    private FragmentManager fragmentManager;

    /**
     * Absolute external files path. It is joined with iconFolderPath for the file operations,
     * while the fragment receives iconFolderPath alone.
     */
    private final String externalPath = PathUtils.getExternalAppFilesPath();

    private final String iconFolderPath = "/fendeDex/NbzTheme/com.android.settings/res/drawable-xxhdpi";

    /**
     * This XML asset and itemXpath are passed to the fragment and to both ThemeFileUtils calls, so
     * the list and the written or deleted files refer to the same items.
     */
    private final String appSysXml = "Nubia/AppSys.xml";

    private final String itemXpath = "/Data/Setting/Item";

    private final FileFilter PNG_FILTER = file -> isPngFile(file);

    /**
     * Runs from the dialog's positive button. It deletes the tagged PNGs listed in the XML, then
     * rebuilds the fragment so the list shows the change.
     */
    private void onConfirmImport(MaterialDialog dialog, DialogAction which) {
        ThemeFileUtils.deleteTaggedFiles(this, externalPath + iconFolderPath,
                appSysXml, itemXpath, ".png");

        showSettingFragment();
        dialog.dismiss();
    }
    /**
     * Index 0 picks PNGs and index 1 asks before deleting; positions follow the
     * text_desktop_icon_Pop2 array, and any other index does nothing.
     */
    private void onPopupSelected(ChoiceAdapter popupAdapter, DialogCallback dialogCallback, int index) {
        if (index == 0) {
            pickImages();
        } else if (index == 1) {
            showImportDialog();
        }
    }
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Accepts only a trimmed file name ending in lowercase .png.
     */
    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }
    /**
     * Uses replace rather than add, so each call swaps a fresh fragment into nsi_fragmentContainer
     * instead of stacking copies.
     */
    private void showSettingFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.nsi_fragmentContainer,
                fragment_simple.newInstance(appSysXml, itemXpath, iconFolderPath));
        transaction.commit();
    }

    /**
     * The positive (OK) button runs onConfirmImport, and the negative button only closes the dialog.
     */
    private void showImportDialog() {
        new MaterialDialog.Builder(this)
                .title(this.getString(R.string.dialog_title_caution))
                .content(this.getString(R.string.dialog_msg_restore))
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive(this::onConfirmImport)
                .onNegative(NbzSettingIcon::onCancelClicked)
                .show();
    }

    /**
     * Multi-select PNG picker. The config filter rejects only a null Uri, and the picker filter
     * keeps only the IMAGE kind.
     */
    private void pickImages() {
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = new FilePickerConfig();
        configs[0] = config;
        config.setFileType(FileKind.IMAGE);
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 kind, Uri uri) {
                return uri != null;
            }
        });

        imagePicker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(configs)
                .filter(NbzSettingIcon::isImageMimeType)
                .callback(new ImageSelectCallback() {
                    @Override

                    public void onSelected(List uris) {
                        // A null or empty selection returns early without touching any files or
                        // the fragment.
                        if (uris == null || uris.isEmpty()) {
                            return;
                        }
                        // Writes the picked images into the settings icon folder against the items
                        // at itemXpath, then rebuilds the fragment in the same callback.
                        ThemeFileUtils.writeImagesCyclicTagged(uris,
                                externalPath + iconFolderPath,
                                appSysXml, itemXpath, ".png");
                        showSettingFragment();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showLong(t.getMessage());
                    }

                }).start();
    }

    /**
     * The menu is 170 dp wide and read from text_desktop_icon_Pop2; its item order defines the
     * indices in onPopupSelected.
     */
    private void initPopupMenu() {
         String[] strPop = getResources().getStringArray(R.array.text_desktop_icon_Pop2);
        popupMenu = new ChoiceDialog(this, strPop)
                .create(DensityUtils.dpToPx(this, 170.0F), this::onPopupSelected).setHasDivider(true);
    }



    /**
     * Back finishes the activity; the overflow action needs popupMenu, which onCreate builds
     * first.
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.text_change_icon2));
        titleBar.setLeftClickListener(this::onBackClicked);

        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_menu_more) {
            @Override
            public void performAction(View v) {
                popupMenu.show(v);
            }
        });
    }

    private static boolean isImageMimeType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    private static void onCancelClicked(MaterialDialog md, DialogAction which) {
        md.dismiss();
    }

    /**
     * Forwards only request code 10, matching pickImages, and only once that picker exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10)
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * fragmentManager must be assigned before showSettingFragment, which shows the initial list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nubia_desktop_icon2);
        initPopupMenu();
        initTitleBar();

        fragmentManager = getSupportFragmentManager();
        showSettingFragment();
    }
}
