/*
 * Shows a grid of the Huawei theme's setting icons, listed in the "Huawei/AppSys.xml" asset under
 * /Data/Settings/Item and stored under the app's HwtTheme directory, and lets the user replace or
 * reset them. The title bar's more action opens a menu. Its first item opens a multi-select PNG
 * picker whose files go to ThemeFileUtils.writeImagesCyclic; its second asks for confirmation,
 * then deletes the indexed files. After either change the grid fragment is replaced with a new
 * instance so it reads the files again. The same asset path, node path and root are passed to
 * every helper and to the fragment.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.PickFilter;

import helper.DensityUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import menu.DialogCallback;
import menu.ChoiceAdapter;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.fragment_image;

import popup.ChoiceDialog;

import app.theme.ThemeFileUtils;

public class HwtSettingIcon extends BaseActivityPortrait {

    private final String themeRoot = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    private final String xmlPath = "Huawei/AppSys.xml";
    private final String xmlNode = "/Data/Settings/Item";

    private FragmentManager fragmentManager;
    private ChoiceDialog optionsDialog;
    private FilePicker filePicker;

    private final FileFilter fileFilter = file -> isPngFile(file);

    /**
     * Positive button of the reset dialog: deletes the indexed icon files, redraws the grid, then
     * closes the dialog.
     */
    private void onImportConfirmed(MaterialDialog dialog, DialogAction which) {
        ThemeFileUtils.deleteIndexedFiles(this, this.xmlPath, this.xmlNode, this.themeRoot);
        refreshFragment();
        dialog.dismiss();
    }

    /**
     * Accepts by kind alone, true only for FileKind.IMAGE.
     */
    private static boolean acceptImage(FileFilter2 filter, Uri uri) {
        return filter == FileKind.IMAGE;
    }

    /**
     * Menu position 0 picks images and 1 asks to reset; any other position does nothing.
     */
    private void onOptionSelected(ChoiceAdapter dialog, DialogCallback callback, int position) {
        switch (position) {
            case 0:
                openImagePicker();
                break;
            case 1:
                showPickDialog();
                break;
            default:
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }

    /**
     * Uses replace rather than add, so the container holds one grid fragment at a time.
     */
    private void refreshFragment() {
        //显示图片列表
        Fragment newFragment = fragment_image.newInstance(this.xmlPath, this.xmlNode, this.themeRoot, 80);
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.replace(R.id.fragment, newFragment);
        ft.commit();
    }

    private void showPickDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.reset_title))
                .content(getString(R.string.reset_info))
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onNegative((dialog, which) -> onCancelClick(dialog, which))
                .onPositive((dialog, which) -> onImportConfirmed(dialog, which))
                .show();
    }

    private void openImagePicker() {
        FilePickerConfig[] configs = {new FilePickerConfig()};
        FilePickerConfig config = configs[0];
        config.setFileType(FileKind.IMAGE);

        // Per-config filter that accepts any non-null Uri.
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 filter2, Uri uri) {
                return uri != null;
            }
        });

        //保存文件选择器
        filePicker = FilePicker.Companion.with(this)
                .setRequestCode(10).allowMultiple().mimeType("image/png")
                .applyOptions(configs)
                .filter((filter, uri) -> acceptImage(filter, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onError(Throwable th) {
                        ToastUtils.showLong(th.getMessage());
                    }

                    @Override
                    public void onSelected(List list) {
                        if (list == null || list.isEmpty()) return;
                        // Runs only for a non-empty selection; the grid is then rebuilt to show
                        // the new files.
                        ThemeFileUtils.writeImagesCyclic(list, xmlPath, xmlNode, themeRoot);
                        //刷新界面显示
                        refreshFragment();
                    }
                })
                .start();
    }

    /**
     * The menu is 170dp wide, converted to pixels for this screen's density.
     */
    private void setupOptionsDialog() {
        String[] options = this.getResources().getStringArray(R.array.addicon_menu);
        //点击按钮的对话框
        this.optionsDialog = new ChoiceDialog(this, options)
                .create(DensityUtils.dpToPx(this, 170.0f),
                        (dialog, callback, i) -> onOptionSelected(dialog, callback, i))
                .setHasDivider(true);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title);

        titleBar.setTitle(R.string.title_msg);
        titleBar.setLeftClickListener(this::onBackClick);
        // The more action shows the menu under the tapped view; optionsDialog must already exist.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.titlebar_item_more) {
            public void performAction(View view) {
                //显示菜单对话框
                optionsDialog.show(view);
            }
        });
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);

        // Request code 10 matches setRequestCode(10); forwarding the result lets the picker call
        // onSelected.
        if (i == 10 && this.filePicker != null) {
            //选择图片
            this.filePicker.onActivityResult(i, i2, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_hwt_setticon);

        // Runs before setupTitleBar, whose action shows this dialog. fragmentManager must be set
        // before refreshFragment, which uses it.
        setupOptionsDialog();
        setupTitleBar();
        //获取管理
        this.fragmentManager = this.getSupportFragmentManager();
        //配置网格
        refreshFragment();
    }

    private static void onCancelClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
