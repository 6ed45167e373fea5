/*
 * Manages one installed font for either the Huawei or the Honor theme tree, chosen by the
 * "manufacturer" intent extra. On start, if the font file exists, it shows the font's preview
 * image, rendering and saving the preview first when it is missing. The install button picks one
 * TTF, copies it over fonts/DroidSansChinese.ttf, checks its name with FontNameReader and
 * regenerates the preview. The delete button asks for confirmation, then removes the font and its
 * preview. Picker results arrive through onActivityResult under request code 1.
 */
package net.fendedex.anzhuo.activity.Huawei;

import helper.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import picker.ImageSelectCallback;
import picker.FilePickerConfig;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileKind;
import picker.FileFilter2;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import app.theme.ImageSaver;
import app.theme.FontNameReader;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HwtFontInside extends BaseActivityPortrait {

    private Button deleteButton;
    private ImageView previewImage;
    private FilePicker fontPicker;
    private String themeDir;
    private String manufacturer;
    private String fontFilePath;
    private String previewPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_font_item);

        // The intent must carry a "manufacturer" string, which is read without a null check. It is
        // read before initViews because the title depends on it.
        manufacturer = getIntent().getExtras().getString("manufacturer");
        initViews();

        // Only the exact string "Huawei" selects HwtTheme; any other value, such as "Honor",
        // selects HonorTheme.
        if (manufacturer.equals("Huawei")) {
            themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        } else {
            themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
        }

        // Both paths are derived from themeDir, so the two trees use the same layout.
        fontFilePath = themeDir + "/fonts/DroidSansChinese.ttf";
        previewPath = themeDir + "/preview/preview_fonts_0_50.png";

        loadPreview();
    }

    private void initViews() {
        String title = manufacturer.equals("Huawei") ? getString(R.string.txt_huawei) : getString(R.string.txt_honor);

        TitleBar titleBar = findViewById(R.id.order_update_titlebar);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(this::onBackClick);

        Button pickButton = findViewById(R.id.btn_installFont);
        pickButton.setOnClickListener(this::onPickFontClick);

        deleteButton = findViewById(R.id.btn_delFont);
        deleteButton.setOnClickListener(this::onDeleteClick);

        previewImage = findViewById(R.id.img_Preview);
    }

    // -------------------------------------------------------------------------
    //   Dialog Handlers
    // -------------------------------------------------------------------------

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {

        // The preview file, the button and the image are cleared only when deleting the font
        // reports success; the dialog closes in either case.
        if (FileUtils.delete(fontFilePath)) {
            FileUtils.delete(previewPath);
            deleteButton.setEnabled(false);
            previewImage.setImageBitmap(null);
            ToastUtils.showShort(getString(R.string.txt_delok));
        }

        dialog.dismiss();
    }

    // -------------------------------------------------------------------------
    //   嵌入式 UI 行为
    // -------------------------------------------------------------------------

    private void onBackClick(View view) { finish(); }
    private void onPickFontClick(View view) { pickFontFile(); }
    private void onDeleteClick(View view) { showDeleteConfirm(); }


    // -------------------------------------------------------------------------
    //  Font Preview Logic
    // -------------------------------------------------------------------------

    private void loadPreview() {

        // Without a font file, the image stays empty and the delete button keeps its layout state.
        if (!FileUtils.isFileExists(fontFilePath)) {
            return;
        }

        // A missing preview is rendered from the font before loading, so a font that has no saved
        // preview still gets one.
        if (!FileUtils.isFileExists(previewPath)) {
            generatePreview();
        }

        previewImage.setImageBitmap(ImageUtils.getBitmap(previewPath));
        deleteButton.setEnabled(true);
    }

    private void generatePreview() {
        // Uses the same text, size and layout arguments, and the same relative path, as HwtFont's
        // large preview.
        Bitmap bmp = ImageSaver.createTextBitmap(
                getString(R.string.preview_simpletext),
                fontFilePath,
                80f,
                1080,
                1212,
                30,
                228
        );

        // A null bitmap leaves both the file and the image unchanged.
        if (bmp != null) {
            ImageUtils.save(bmp, previewPath, Bitmap.CompressFormat.PNG, 90);
            previewImage.setImageBitmap(bmp);
        }
    }

    // -------------------------------------------------------------------------
    // Font Install / Delete
    // -------------------------------------------------------------------------

    private void showDeleteConfirm() {

        new MaterialDialog.Builder(this)
                .title(getString(R.string.main_tips))
                .content(getString(R.string.txt_delfont))
                .positiveText(R.string.main_ok)
                .negativeText(R.string.main_cancel)
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .onPositive(this::onDeleteConfirmed)
                .show();
    }

    private void pickFontFile() {

        FilePickerConfig musicConfig = new FilePickerConfig();
        musicConfig.setFileType(FileKind.TTF);
        musicConfig.setMaxCount(1);
        musicConfig.setMinCount(1);
        musicConfig.setFilter((fileKind, filePath) -> isAnyUri(fileKind, filePath));

        // Single-TTF picker under request code 1, which must match the check in onActivityResult.
        fontPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(musicConfig)
                .filter((fileKind, filePath) -> isTtfUri(fileKind, filePath))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {

                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        try {

                            InputStream inputStream = getContentResolver()
                                    .openInputStream(Objects.requireNonNull(list.get(0).getUri()));

                            // Overwrites any previously installed font at the fixed path.
                            if (!FileIOUtils.writeFileFromIS(fontFilePath, inputStream)) {
                                ToastHelper.showError("复制ttf字体文件失败！");
                                return;
                            }

                            FontNameReader ttf2 = new FontNameReader();
                            ttf2.load(fontFilePath);

                            // An empty font name shows an error, but the copied file remains at
                            // fontFilePath.
                            if (StringUtils.isEmpty(ttf2.getName())) {
                                ToastHelper.showError(getString(R.string.install_font_failed));
                            } else {
                                // Success re-renders the preview from the new font, overwriting
                                // the old PNG, and enables delete.
                                generatePreview();
                                deleteButton.setEnabled(true);
                                ToastHelper.showSuccess(R.string.install_font_ok);
                            }
                        } catch (Exception e) {
                            // Any exception in the copy or the name check is logged and shown as
                            // an error toast.
                            LogUtils.e(e.getMessage());
                            ToastHelper.showError("复制字体文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }


    private static boolean isAnyUri(FileFilter2 f, Uri u) {
        return u != null;
    }

    private static boolean isTtfUri(FileFilter2 f, Uri u) {
        return f == FileKind.TTF;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards only request code 1, and only once a picker has been built.
        if (requestCode == 1){
            if (fontPicker != null) {
                fontPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
