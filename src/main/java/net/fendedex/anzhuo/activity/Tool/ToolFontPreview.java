/*
 * Lets the user pick one TTF or OTF font and previews typed text in it. The picker callback copies
 * the font to a fixed temp file and reads its name with FontNameReader. A valid name enables the
 * confirm button and triggers previewFont, which loads a Typeface from that same file. The temp
 * path is the only link between picking and previewing. A banner ad follows the activity
 * lifecycle, and theme temp files are cleaned in onDestroy.
 */
package net.fendedex.anzhuo.activity.Tool;

import helper.ToastHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import app.theme.FontNameReader;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeyboard;

public class ToolFontPreview extends BaseActivityKeyboard{
    private AdView adView;
    private FilePicker fontPicker;
    /**
     * Same TmpTheme.zip path that the extraction screen copies packages to, so each font pick
     * overwrites that file.
     */
    private final String tmpFilePath=PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme.zip";                      // 临时主题文件
    private Button confirmButton;
    private TextView nameText;
    private EditText inputText;
    private TextView sampleText;
    private String fontName;
    /**
     * Both accept methods ignore the filter and accept any non-null Uri.
     */
    private static boolean acceptTtf(FileFilter2 filter, Uri item) {
        return null != item;
    }
    private static boolean acceptOtf(FileFilter2 filter, Uri item) {
        return null != item;
    }

    /**
     * Ignores the Uri and admits only the TTF and OTF kinds.
     */
    private static boolean isFontType(FileFilter2 filter, Uri item) {
        return filter == FileKind.TTF
                || filter == FileKind.OTF;
    }
    // 返回
    private void goBack(View v) {
        finish();      // 关闭当前窗口
    }
    /**
     * Always true, so the guard in btnSelect_click never stops a pick.
     */
    private Boolean canSelect(){
        return true;
    }
    // 字体预览
    private void previewFont(){
        String fontText=inputText.getText().toString();
        // Empty input leaves the sample unchanged.
        if(StringUtils.isEmpty(fontText)) return;
        sampleText.setText(fontText);
        // Rebuilt from the file on every call, so the most recently picked font is always used.
        Typeface typeface=Typeface.createFromFile(tmpFilePath);
        sampleText.setTypeface(typeface);
    }

    private void initViews(){
        this.setContentView(R.layout.layout_tools_fontpreview);
        TitleBar mTb = findViewById(R.id.ttb); // 返回按钮的监听
        mTb.setLeftClickListener(this::goBack);

        nameText =findViewById(R.id.tvFontPreviewName);
        sampleText =findViewById(R.id.tvFontPreview);
        inputText =findViewById(R.id.edFontPreviewWord);
        confirmButton =findViewById(R.id.btnFontPreviewWord);
    }
    public void btnRefresh_click(View v){
        previewFont();
    }
    public void btnSelect_click(View v){
        if(!canSelect()) return;
        // Two options, TTF and OTF, each requiring exactly one file.
        FilePickerConfig[] filters = new FilePickerConfig[2];
        FilePickerConfig ttfConfig = new FilePickerConfig();
        filters[0] = ttfConfig;
        ttfConfig.setFileType(FileKind.TTF);
        ttfConfig.setMinCount(1);
        ttfConfig.setMaxCount(1);
        ttfConfig.setFilter((filter, item) -> acceptTtf(filter, item));
        FilePickerConfig otfConfig = new FilePickerConfig();
        filters[1] = otfConfig;
        otfConfig.setFileType(FileKind.OTF);
        otfConfig.setMinCount(1);
        otfConfig.setMaxCount(1);
        otfConfig.setFilter((filter, item) -> acceptOtf(filter, item));
        // Request code 1 must match the check in onActivityResult.
        fontPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType(
                        "font/ttf",
                        "font/otf",
                        "application/octet-stream")
                .applyOptions(filters)
                .filter((filter, item) -> isFontType(filter, item))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        if(null == list || list.isEmpty()) return;
                        try{
                            Uri uri=((MediaItem) list.get(0)).getUri();
                            InputStream is=getContentResolver().openInputStream(Objects.requireNonNull(uri));
                            // Overwrites the temp file before the name is read, so the name and
                            // preview come from the same file.
                            if(FileIOUtils.writeFileFromIS(tmpFilePath, is)){
                                FontNameReader reader=new FontNameReader();
                                reader.load(tmpFilePath);
                                // An empty name is treated as an invalid font. The confirm button
                                // is then disabled and an error is shown in red.
                                fontName=reader.getName();
                                // 显示字体名
                                if(StringUtils.isEmpty(fontName)){
                                    confirmButton.setEnabled(false);
                                    nameText.setTextColor(Color.RED);
                                    nameText.setText(getString(R.string.font_invalid));
                                }else{
                                    confirmButton.setEnabled(true);
                                    nameText.setTextColor(Color.BLACK);
                                    nameText.setText(fontName);
                                    // Previews at once with whatever text is already typed.
                                    previewFont();
                                }
                            }else{
                                ToastUtils.showShort(getString(R.string.error));
                            }
                        }catch (Exception exceptione){
                            LogUtils.e("Err1: "+exceptione.getMessage());
                            // Falls back to the generic error text when the exception has no
                            // message.
                            ToastHelper.show(exceptione.getMessage() != null ? exceptione.getMessage() : getString(R.string.error));
                        }
                    }
                    @Override public void onError(Throwable error) {
                        LogUtils.e("Err2: "+error.getMessage());
                        ToastHelper.show(error.getMessage() != null ? error.getMessage() : getString(R.string.error));
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent ret) {
        super.onActivityResult(requestCode, resultCode, ret);
        // Only forwarded after a picker has been built by btnSelect_click.
        if (requestCode == 1 && this.fontPicker != null) {
            fontPicker.onActivityResult(requestCode, resultCode, ret);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        adView = findViewById(R.id.adlayout);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Runs before super.onDestroy so theme temp files are cleaned as the screen closes.
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }
}
