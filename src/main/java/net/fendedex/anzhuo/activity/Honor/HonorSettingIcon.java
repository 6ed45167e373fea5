/*
 * Lists the settings images of a theme and lets the user replace them with picked PNGs or delete
 * them to restore the defaults. onCreate builds the options popup and the title bar, then shows an
 * image fragment. The title bar action opens the popup: entry 0 starts a multi-select PNG picker,
 * and entry 1 asks before deleting. After a write or a delete, showSettingsFragment commits a
 * fresh fragment so the list is read again. Picker results reach the picker's callback only
 * through onActivityResult, which forwards request code 10 to the stored picker.
 */
package net.fendedex.anzhuo.activity.Honor;

import helper.DensityUtils;
import menu.DialogCallback;
import menu.ChoiceAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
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

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import app.theme.ThemeFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_image;

import popup.ChoiceDialog;

public class HonorSettingIcon extends BaseActivityPortrait {

    /**
     * Created in initOptionDialog, which onCreate calls before initTitleBar wires up the action
     * that shows it.
     */
    private ChoiceDialog optionDialog;
    /**
     * The theme root is the external files directory plus the theme folder, and it is passed whole
     * to both ThemeFileUtils and the fragment.
     */
    private final String externalThemePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
    private final String configFileName = "Honor/AppSys.xml";
    /**
     * The fragment, the writer and the reset all get the same config and item path pair, so they
     * work on the same entries.
     */
    private final String itemPath = "/Data/Settings/Item";
    /**
     * Held for onActivityResult; it is null until pickImages has run in this instance.
     */
    private FilePicker imagePicker;
    private FragmentManager fragmentManager;
    private final FileFilter pngFilter = file -> isPngFile(file);

    /**
     * Confirm handler: ThemeFileUtils removes the files indexed by the config entries under the
     * theme root, then the fragment is rebuilt and the dialog closes.
     */
    private void resetSettings(MaterialDialog dialog, DialogAction which) {
        ThemeFileUtils.deleteIndexedFiles(this, configFileName, itemPath, externalThemePath);
        showSettingsFragment();
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        initOptionDialog();
        initTitleBar();
        // Assigned before showSettingsFragment, which needs it for its transaction.
        fragmentManager = getSupportFragmentManager();
        showSettingsFragment();
    }

    /**
     * Passes only for FileKind.IMAGE; the Uri plays no part in the result.
     */
    private static boolean isImageType(FileFilter2 filter, Uri anyUri) {
        return filter == FileKind.IMAGE;
    }

    // 0: pick new images, 1: restore the defaults
    private void onOptionSelected(ChoiceAdapter dialog, DialogCallback callback, int index) {
        // Any index other than 0 and 1 does nothing.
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
     * A trimmed, case-sensitive suffix test: "x.png " passes and "x.PNG" fails.
     */
    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }

    private void showSettingsFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The value 80 is handed to the fragment as it stands; each call builds a new fragment,
        // and replace swaps it in.
        fragment_image fragment = fragment_image.newInstance(configFileName, itemPath, externalThemePath, 80);
        transaction.replace(R.id.fragment_container_simple, fragment);
        transaction.commit();
    }

    private void showResetDialog() {
        // Cancel only dismisses the dialog; confirm runs resetSettings.
        new MaterialDialog.Builder(this).title(getString(R.string.action_restore)).content(getString(R.string.text_delsettings_content)).positiveText(R.string.text_confirm).negativeText(R.string.text_cancel).onNegative((dialog, action) -> dismissDialog(dialog, action)).onPositive((dialog, action) -> resetSettings(dialog, action)).show();
    }

    private void pickImages() {
        FilePickerConfig[] options = new FilePickerConfig[1];
        FilePickerConfig option = new FilePickerConfig();
        // A single option, restricted to images, whose filter accepts every non-null Uri.
        options[0] = option;
        option.setFileType(FileKind.IMAGE);
        option.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 fileType, Uri anyUri) {
                return anyUri != null;
            }
        });
        // Request code 10 pairs with the check in onActivityResult; several PNGs may be chosen at
        // once.
        imagePicker = FilePicker.Companion.with(this).setRequestCode(10).allowMultiple().mimeType("image/png").applyOptions(options).filter((filter, uri) -> isImageType(filter, uri)).callback(new ImageSelectCallback() {
            @Override
            public void onSelected(List list) {
                // A null or empty pick changes nothing, either on disk or on screen.
                if (list != null && !list.isEmpty()) {
                    // All picked images go to ThemeFileUtils with the config, item path and theme
                    // root, and then the fragment is rebuilt.
                    ThemeFileUtils.writeImagesCyclic(list, configFileName, itemPath, externalThemePath);
                    showSettingsFragment();
                }
            }

            @Override
            public void onError(Throwable error) {
                // The only error handling is a long toast showing the message.
                ToastUtils.showLong(error.getMessage());
            }
        }).start();
    }

    private void initOptionDialog() {
        String[] iconOptions = getResources().getStringArray(R.array.array_iconopts);
        // The popup is 170 dp wide, converted to pixels, and its selections go to
        // onOptionSelected.
        this.optionDialog = new ChoiceDialog(this, iconOptions)
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, callback, index) -> onOptionSelected(dialog, callback, index))
                .setHasDivider(true);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.label_image_change2);
        titleBar.setLeftClickListener(view -> onBackClicked(view));
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View v) {
                // Shown anchored to the action view that was tapped.
                optionDialog.show(v);
            }
        });
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 10 results reach the picker; if no picker exists, the result is not passed on.
        if (requestCode == 10) {
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
