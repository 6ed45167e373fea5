/*
 * Edits three launcher colours in the extracted theme's `theme_values.xml`: icon title,
 * black-style icon title and badge background. `loadColors` reads them, copying a default XML from
 * assets first if the file is absent, and normalises them. `showColors` then paints one swatch
 * view per colour. Tapping a swatch opens a colour picker whose result updates both the swatch and
 * the matching field, and only `buttonOK_click` writes the three fields back to the XML; cancel or
 * back discards the picks.
 */
package net.fendedex.anzhuo.activity.VIVO;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import helper.ToastHelper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.theme.ColorUtils2;
import app.theme.XmlUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

import com.skydoves.colorpickerview.ColorEnvelope;

/*
 * 功能：vivo桌面图标标题色，徽标背景色
 * */
public class ItzLauncherColor extends BaseActivityPortrait {
    private String themeValuesPath;
    /**
     * Colour strings in a form `Color.parseColor` accepts, as produced by
     * `ColorUtils2.normalizeColor` or the picker's "#" plus hex code.
     */
    private String iconTitleColor, iconTitleColorBlack, badgeBgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itzlauncher_color);
        setupTitleBar();
        loadColors();

        // Must run after `loadColors`, because it parses the three strings that method fills in.
        showColors();

    }

    private void showColors() {
        findViewById(R.id.view_icon_title_color).setBackgroundColor(Color.parseColor(iconTitleColor));
        findViewById(R.id.view_icon_title_color_black).setBackgroundColor(Color.parseColor(iconTitleColorBlack));
        findViewById(R.id.view_badge_bg_color).setBackgroundColor(Color.parseColor(badgeBgColor));
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.title_ItzLauncherColor));

        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Does nothing if the activity is no longer in the stack; otherwise the positive button passes
     * the chosen envelope and the tapped swatch to `applyPickedColor`.
     */
    private void showColorPicker(View view) {
        if (!ActivityUtils.isActivityExistsInStack(this))
            return;
        new ColorPickerDialog.Builder(this)
                .setTitle("请选择颜色")
                .setPreferenceName("MyColorPicker")
                .setPositiveButton(getString(R.string.dialog_positive_ok), (ColorEnvelopeListener) (colorEnvelope, fromUser) -> applyPickedColor(view, colorEnvelope))
                .setNegativeButton(getString(R.string.dialog_negative_cancel),
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show();
    }

    private void applyPickedColor(View view, ColorEnvelope colorEnvelope) {
        view.setBackgroundColor(colorEnvelope.getColor());

        String pickedColor = "#" + colorEnvelope.getHexCode();

        // The swatch's resource entry name selects which field to update, so the switch cases must
        // match the layout's view ids; any other id only recolours the view.
        String viewName = getResources().getResourceEntryName(view.getId());

        switch (viewName) {
            case "view_icon_title_color":
                iconTitleColor = pickedColor;
                break;
            case "view_icon_title_color_black":
                iconTitleColorBlack = pickedColor;
                break;
            case "view_badge_bg_color":
                badgeBgColor = pickedColor;
                break;

            default:
                break;
        }
    }

    private void loadColors() {
        //加载theme_values.xml文件
        themeValuesPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/com.bbk.launcher2/theme_values.xml";
        // A missing file is first filled with the bundled default launcher XML, so the three reads
        // below have nodes to find.
        if (!FileUtils.isFileExists(themeValuesPath)) {
            ResourceUtils.copyFileFromAssets("VIVO/launcher.xml", themeValuesPath);
        }

        // Each read takes the text of the `color` node whose `name` attribute equals the given
        // key.
        iconTitleColor = XmlUtils.readAttributeNodeText(themeValuesPath, "/vivo_theme_values/color", "name", "icon_title_color");
        iconTitleColorBlack = XmlUtils.readAttributeNodeText(themeValuesPath, "/vivo_theme_values/color", "name", "icon_title_color_black_style");
        badgeBgColor = XmlUtils.readAttributeNodeText(themeValuesPath, "/vivo_theme_values/color", "name", "badge_bg_color");
        iconTitleColor = ColorUtils2.normalizeColor(iconTitleColor);
        iconTitleColorBlack = ColorUtils2.normalizeColor(iconTitleColorBlack);
        badgeBgColor = ColorUtils2.normalizeColor(badgeBgColor);
    }


    public void badge_bg_color_click(View view) {
        showColorPicker(view);
    }

    public void buttonCancel_click(View view) {
        finish();
    }

    /**
     * Writes all three fields back, including ones the user did not change, then confirms and
     * closes.
     */
    public void buttonOK_click(View view) {
        //保存到文件
        XmlUtils.setAttributeNode(themeValuesPath, "/vivo_theme_values/color",
                iconTitleColor,
                "name", "icon_title_color");
        XmlUtils.setAttributeNode(themeValuesPath, "/vivo_theme_values/color",
                iconTitleColorBlack,
                "name", "icon_title_color_black_style");
        XmlUtils.setAttributeNode(themeValuesPath, "/vivo_theme_values/color",
                badgeBgColor,
                "name", "badge_bg_color");
        ToastHelper.showSuccessRes(R.string.success);
        finish();
    }

    public void icon_title_color_black_click(View view) {
        showColorPicker(view);
    }

    public void icon_title_color_click(View view) {
        showColorPicker(view);
    }
}
