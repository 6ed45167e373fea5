/*
 * Lets the user pick an image through the system chooser, decodes and shows it, then runs a
 * Palette over it. Seven swatches are gathered in the same order as rowIds and names, so index i
 * of all three arrays is one colour. Each row shows the colour's name and hex code on the colour
 * itself with text picked for contrast, or a grey note when Palette found no such swatch.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.ImageUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.InputStream;

import app.theme.ColorUtils2;
import helper.ToastHelper;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/**
 * Shows the main colours of a picked image: its dominant colour and the vibrant and muted ones,
 * each as a row on that colour with its code.
 */
public class ColorAnalysis extends BaseActivityPortrait {
    /**
     * Order matters: rowIds, names and the swatches array are matched by index, so a new row needs
     * an entry at the same index in all three.
     */
    private final int[] rowIds = {R.id.tv_color_dominant, R.id.tv_color_vibrant, R.id.tv_color_vibrant_dark,
            R.id.tv_color_vibrant_light, R.id.tv_color_muted, R.id.tv_color_muted_dark, R.id.tv_color_muted_light};
    private final int[] names = {R.string.color_Dominant, R.string.color_Vibrant, R.string.color_Vibrant_Dark,
            R.string.color_Vibrant_Light, R.string.color_Muted, R.string.color_Muted_Dark, R.string.color_Muted_Light};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_analysis);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.activity_title_color_analysis));
        titleBar.setLeftClickListener(v -> finish());
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.text_color_analysis)) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is the one onActivityResult accepts.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.text_color_analysis)), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves the previous image and rows untouched.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap bitmap;
        // The stream is closed by try-with-resources; any exception while opening or decoding is
        // treated the same as a decode that returned null.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = ImageUtils.getBitmap(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            ToastHelper.showError(getString(R.string.err_invalid));
            return;
        }
        ((ImageView) findViewById(R.id.img_panel)).setImageBitmap(bitmap);
        // generate() works synchronously, so the palette is computed on the main thread before the
        // rows are filled.
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch[] swatches = {palette.getDominantSwatch(), palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(),
                palette.getLightVibrantSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch(), palette.getLightMutedSwatch()};
        for (int i = 0; i < rowIds.length; i++) {
            TextView row = findViewById(rowIds[i]);
            if (swatches[i] == null) {
                row.setText(getString(names[i]) + "：" + getString(R.string.color_analysis_error));
                // A transparent background and fixed grey text clear the colours a row kept from
                // an earlier pick.
                row.setBackgroundColor(0);
                row.setTextColor(0xFF757575);
            } else {
                int color = swatches[i].getRgb();
                row.setText(getString(names[i]) + "：" + ColorUtils2.toHexString(color));
                row.setBackgroundColor(color);
                row.setTextColor(ColorUtils2.contrastTextColor(color));
            }
        }
    }
}
