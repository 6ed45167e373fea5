/*
 * Builds a blank PNG of the typed width and height, filled with one color, and saves it to the
 * download path through a temporary file. The fill color lives in backgroundColor, set by the
 * radio group (transparent, previewed as white, or black) or by the color picker dialog, and
 * btnImageCreate_click reads it when drawing. A banner ad is loaded in onCreate and paused,
 * resumed and destroyed with the activity lifecycle.
 */
package net.fendedex.anzhuo.activity.Tool;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import helper.ToastHelper;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;

import app.theme.AppNameProvider;
import app.theme.FileSaver;

import com.skydoves.colorpickerview.ColorEnvelope;

import net.fendedex.anzhuo.R;

public class ToolImageCreate extends AppCompatActivity {

    private Button createButton;
    private View previewView;
    private EditText widthInput, heightInput;
    private RadioButton whiteRadio, blackRadio;
    private AdView adView;

    /**
     * Starts transparent, matching the white option, whose preview is painted white even though
     * the saved image is filled with transparent pixels.
     */
    private int backgroundColor = Color.TRANSPARENT;

    private void initViews() {
        createButton = findViewById(R.id.btnImageCreate);
        previewView = findViewById(R.id.view_color);
        // The preview starts disabled and is enabled only when the black option is checked.
        previewView.setEnabled(false);
        widthInput = findViewById(R.id.et_width);
        heightInput = findViewById(R.id.et_height);
        whiteRadio = findViewById(R.id.rb_white);
        blackRadio = findViewById(R.id.rb_black);
        RadioGroup radioGroup = findViewById(R.id.rg_color);
        radioGroup.setOnCheckedChangeListener(this::onBackgroundChecked);

    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.label_color_create);
        titleBar.setLeftClickListener(this::onTitleBackClick);
    }

    /**
     * White sets the fill to transparent and the preview to white, and disables the preview. Black
     * sets both fill and preview to black and enables the preview.
     */
    private void onBackgroundChecked(RadioGroup group, int checkedId) {
        if (whiteRadio.getId() == checkedId) {
            backgroundColor = Color.TRANSPARENT;
            previewView.setEnabled(false);
            previewView.setBackgroundColor(Color.WHITE);
        } else if (blackRadio.getId() == checkedId) {
            previewView.setEnabled(true);
            backgroundColor = Color.BLACK;
            previewView.setBackgroundColor(Color.BLACK);
        }
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    /**
     * Confirming in the picker replaces backgroundColor, including any alpha from the alpha
     * slider, and repaints the preview.
     */
    private void onColorPicked(ColorEnvelope envelope, boolean fromUser) {
        applyColor(envelope);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void applyColor(ColorEnvelope envelope) {
        backgroundColor = envelope.getColor();
        previewView.setBackgroundColor(backgroundColor);
    }

    /**
     * A non-numeric or overlong entry in either field makes parseInt throw, which the outer catch
     * reports with err_img.
     */
    public void btnImageCreate_click(View view) {
        String width_str = widthInput.getText().toString().trim();
        String height_str = heightInput.getText().toString();
        if (StringUtils.isEmpty(width_str) || StringUtils.isEmpty(height_str)) {
            ToastHelper.showToast(R.string.err_img);
            return;
        }
        try {
            int width = Integer.parseInt(width_str);
            int height = Integer.parseInt(height_str);
            // Each side must be within 1..3841 inclusive: 3841 passes and 3842 is rejected. At 4
            // bytes per ARGB_8888 pixel, the largest 3841x3841 bitmap takes 59,013,124 bytes.
            if (width < 1 || height < 1) {
                ToastHelper.showToast(R.string.err_img_below);
                return;
            }
            if (width > 3841 || height > 3841) {
                ToastHelper.showToast(R.string.err_img_above);
                return;
            }
            // The button is disabled while the save runs on the UI thread and re-enabled once the
            // inner try/catch has finished.
            createButton.setEnabled(false);
            ToastHelper.showToast(R.string.toast_tips);

            // 创建指定尺寸的空白图片
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 创建Canvas对象，并把Bitmap传递给它
            Canvas canvas = new Canvas(bitmap);

            // 用背景色填充整张图片
            canvas.drawColor(backgroundColor);
            // A 200 by 100 request gives "Image_200x100.png"; the name depends only on size, so
            // repeating a size targets the same destination path.
            String fileName = "Image_" + width + "x" + height + ".png";
            String destPath = FileSaver.getDownloadPath() + File.separator + fileName;
            // One fixed temp file in the app-specific external files directory, overwritten on
            // every create.
            String tempPath = PathUtils.getExternalAppFilesPath() + "/temp.tmp";
            try {
                ImageUtils.save(bitmap, tempPath, Bitmap.CompressFormat.PNG);
                // Success means the value returned by copyToMediaStore passes
                // FileSaver.isReadable; otherwise the generic save error is shown.
                boolean success = FileSaver.isReadable(this, FileSaver.copyToMediaStore(this, tempPath, destPath));
                if (success) {
                    String msg = getString(R.string.toast_save) + AppNameProvider.getExternalPathWithoutPrefix();
                    ToastHelper.showSuccess(msg);
                } else {
                    ToastHelper.showError(getString(R.string.toast_file_save_err));
                }
            } catch (Exception e) {
                // The exception message is appended to the save error toast.
                ToastHelper.showError(getString(R.string.toast_file_save_err) + e.getMessage());
            }
            createButton.setEnabled(true);
        } catch (Exception e) {
            ToastHelper.showToast(R.string.err_img);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_create);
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

    public void viewColor_click(View view) {
        // Skips opening the dialog if this activity is no longer in the activity stack.
        if (!ActivityUtils.isActivityExistsInStack(this)) return;
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
        builder.setTitle("选择颜色");
        String tag = "MyColorPicker";

        // The preference name lets the color picker library keep its last state under that key
        // between openings. Confirm routes through onColorPicked, and cancel only closes the
        // dialog.
        builder.setPreferenceName(tag)
                .setPositiveButton(getString(R.string.text_confirm), (ColorEnvelopeListener) this::onColorPicked)
                .setNegativeButton(getString(R.string.text_cancel), ToolImageCreate::dismissDialog)
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show();
    }
}
