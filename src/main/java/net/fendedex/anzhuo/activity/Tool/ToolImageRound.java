/*
 * Lets the user pick an image, crop it square with UCrop, turn it into a circle with an optional
 * colored ring, and save it as a PNG no taller than a typed size. The pick goes through
 * pickImageLauncher to onImagePicked, which starts UCrop into a fixed temp file. The crop result
 * arrives in onActivityResult, which stores the round bitmap in originalBitmap and enables the
 * controls. The seek bar and color picker both call applyBorder, which always redraws resultBitmap
 * from originalBitmap, so borders never stack. imageCreate_click checks the size, falls back to
 * the unbordered image when needed, scales it down, saves it, and disables the controls until the
 * next crop.
 */
package net.fendedex.anzhuo.activity.Tool;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import helper.ToastHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.picker.XSeekBar;
import com.xuexiang.xui.widget.spinner.editspinner.EditSpinner;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeyboard;

import com.skydoves.colorpickerview.ColorEnvelope;

public class ToolImageRound extends BaseActivityKeyboard {

    private ImageView previewImage;
    private Button saveButton;
    private EditSpinner sizeSpinner;
    private XSeekBar borderSeekBar;
    private View colorView;
    private AdView adView;
    /**
     * Set by validateSize and read in imageCreate_click as the largest edge to save.
     */
    private int maxSize;
    /**
     * originalBitmap is the cropped round image; resultBitmap is its latest bordered copy, or the
     * original itself at save time.
     */
    private Bitmap originalBitmap, resultBitmap;
    /**
     * Kept as a string so Color.parseColor can read it in applyBorder; resetState restores the
     * white default.
     */
    private String borderColor = "#FFFFFF";

    /**
     * 构造函数中注册回调，选取图片后进行裁剪
     */
    public ToolImageRound() {
        // Registering in the constructor satisfies AndroidX's rule that result launchers be
        // registered before the activity is started.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onBorderChanged(XSeekBar seekBar, int progress) {
        applyBorder(progress);
    }

    /**
     * Redraws the ring at the current width so a new color shows without moving the seek bar.
     */
    private void onColorPicked(ColorEnvelope envelope) {
        // Always eight digits, e.g. 0x0AFF0000 -> "#0AFF0000", which Color.parseColor accepts.
        borderColor = String.format("#%08X", envelope.getColor());
        colorView.setBackgroundColor(envelope.getColor());
        applyBorder(borderSeekBar.getSelectedNumber());
    }

    /**
     * Writes maxSize as a side effect, so a number that is then rejected for range still stays in
     * the field.
     */
    private Boolean validateSize() {
        String sizeValuestr = sizeSpinner.getText();
        if (StringUtils.isEmpty(sizeValuestr)) {
            ToastHelper.showToast(R.string.err_hint);
            return false;
        }
        // A non-numeric or overlong entry is rejected; only 48..512 inclusive is accepted.
        try {
            maxSize = Integer.parseInt(sizeValuestr);
        } catch (NumberFormatException e) {
            ToastHelper.showToast(R.string.err_size);
            return false;
        }
        if (maxSize < 48 || maxSize > 512) {
            ToastHelper.showToast(R.string.err_size);
            return false;
        }
        return true;
    }

    /**
     * 注册回调，选取图片后调用
     */
    ActivityResultLauncher pickImageLauncher;

    /**
     * GetContent delivers null when the user backs out of the picker, and that case is reported as
     * invalid.
     */
    private void onImagePicked(Uri uri) {
        if (ObjectUtils.isEmpty(uri)) {
            ToastHelper.showToast(R.string.err_invalid);
            return;
        }

        // Every crop writes to the same temp.png in the app-specific files directory, overwriting
        // the previous one.
        String outputFileDir = PathUtils.getExternalAppFilesPath() + "/fendeDex";
        FileUtils.createOrExistsDir(outputFileDir);
        String fileName = "temp" + ".png";
        String destPath = outputFileDir + File.separator + fileName;
        //裁剪后保存到文件中
        Uri destinationUri = Uri.fromFile(new File(destPath));

        // 创建自定义的Options
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1f, 1f); // 设置宽高比为1:1
        // The 512 cap on the crop output matches the 512 upper bound in validateSize.
        options.withMaxResultSize(512, 512);//裁剪后的图片最大尺寸
        options.setToolbarColor(ColorUtils.getColor(R.color.titlebar_background_start));
        options.setStatusBarColor(ColorUtils.getColor(R.color.bg_gray));
        options.setToolbarWidgetColor(Color.WHITE);

        UCrop.of(uri, destinationUri)
                .withOptions(options)
                .start(this);
    }

    private void applyBorder(float progress) {
        // Progress below 1, including 0, leaves the preview as it was. Moving the bar back to 0
        // keeps the last ring on screen, while imageCreate_click treats 0 as no border and saves
        // the original.
        if (ObjectUtils.isEmpty(originalBitmap) || progress < 1) return;
        resultBitmap = originalBitmap;
		// Always drawn from originalBitmap, so changing width or color replaces the ring instead
		// of adding another.
		resultBitmap = ImageUtils.addCircleBorder(resultBitmap, progress, Color.parseColor(borderColor));
        previewImage.setImageBitmap(resultBitmap);
    }

    /**
     * true follows a successful crop: the size text is kept and controls are enabled. false clears
     * the size and disables them. Both reset the ring color to white and the bar to 0.
     */
    private void resetState(Boolean isEnable) {
        if (!isEnable) sizeSpinner.setText("");
        borderSeekBar.setDefaultValue(0);
        colorView.setBackgroundColor(Color.WHITE);
        borderColor = "#FFFFFF";
        saveButton.setEnabled(isEnable);
        sizeSpinner.setEnabled(isEnable);
        colorView.setEnabled(isEnable);
        borderSeekBar.setEnabled(isEnable);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.title_action_image)) {
            @Override
            public void performAction(View v) {
                // Accepts any image MIME type; the result goes to onImagePicked.
                pickImageLauncher.launch("image/*");
            }
        });
    }

    private void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        onColorPicked(envelope);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void color_click(View v) {
        if (!ActivityUtils.isActivityExistsInStack(this)) return;
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
        builder.setTitle("选择颜色");
        String tag = "MyColorPicker";

        builder.setPreferenceName(tag)
                .setPositiveButton(getString(R.string.text_confirm), (ColorEnvelopeListener) this::onColorSelected)
                .setNegativeButton(getString(R.string.text_cancel), ToolImageRound::dismissDialog)
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show();
    }

    /**
     * 保存处理后的图片
     */
    public void imageCreate_click(View view) {
        if (!validateSize()) return;
        // The name is a title string, an underscore, three random digits and ".png", for example a
        // name ending "_583.png".
        String fileName = getString(R.string.title_hald_clut) + "_" + ThemeFileUtils.randomDigits(3) + ".png";
        String destPath = AppLauncher.getDownloadDirName() + File.separator + fileName;
        // With no ring selected, or no bordered copy made, the round original is saved; if no crop
        // exists either, an error is shown and the controls reset.
        if (borderSeekBar.getSelectedNumber() <= 0 || ObjectUtils.isEmpty(resultBitmap)) {
            //当前图片为空，切图还原为原始图片
            if (ObjectUtils.isEmpty(originalBitmap)) {
                ToastHelper.showError(getString(R.string.toast_file_save_err));
                resetState(false);
                return;
            }
            resultBitmap = originalBitmap;
        }
		// Only the height is checked because the crop is 1:1. A 512 image with size 200 is scaled
		// to 200x200, while a 300 image with size 512 is saved unchanged.
		if (resultBitmap.getHeight() > maxSize) {
            resultBitmap = ImageUtils.scale(resultBitmap, maxSize, maxSize);
        }
        FileSaver.saveBitmapToMediaStore(this, resultBitmap, destPath, Bitmap.CompressFormat.PNG);
        String msg = getString(R.string.toast_save) + AppNameProvider.getExternalPathWithoutPrefix();
        ToastHelper.showSuccess(msg);
        resetState(false);
    }

    /**
     * 在裁剪完成后调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CROP is the code UCrop.of(...).start(this) uses, so this branch handles the crop
        // started in onImagePicked.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            resetState(true);
            // The cropped file is decoded and made round. The size field is then prefilled with
            // its height, for example 512 after a large crop.
            originalBitmap = ImageUtils.getBitmap(UriUtils.uri2File(resultUri));
			//用于生成圆形图片
            originalBitmap = ImageUtils.toRound(originalBitmap);
            previewImage.setImageBitmap(originalBitmap);
            sizeSpinner.setText(String.valueOf(originalBitmap.getHeight()));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            resetState(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_round);
        initTitleBar();
        initViews();
        // 初始化横幅广告
        adView = findViewById(R.id.adView);
        // 加载横幅广告
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * 销毁时释放资源
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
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

    protected void initViews() {
        previewImage = findViewById(R.id.img_panel);
        sizeSpinner = findViewById(R.id.spinner_max_size);
        sizeSpinner.setInputType(2);
        borderSeekBar = findViewById(R.id.bar_border);
        colorView = findViewById(R.id.view_border_color);
        saveButton = findViewById(R.id.btnImageCreate);
        // The ring width ranges from 0 to 25, with 0 meaning no ring.
        borderSeekBar.setMax(25);
        borderSeekBar.setMin(0);
        borderSeekBar.setDefaultValue(0);
        borderSeekBar.setOnSeekBarListener(this::onBorderChanged);

        // Everything starts disabled until a crop succeeds.
        resetState(false);
    }
}
