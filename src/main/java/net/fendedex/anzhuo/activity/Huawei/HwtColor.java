/*
 * Lets the user edit six launcher colors of a Huawei or Honor theme, picked by the "manufacturer"
 * intent extra. onCreate sets the title, then loadThemeColors finds theme.xml, copying the bundled
 * asset when the file is absent, and reads the six colors into string fields. applyColors then
 * paints them onto matching swatch views. Tapping a swatch opens a color picker; a confirmed pick
 * repaints that swatch and replaces the field chosen by the swatch's resource entry name. Nothing
 * reaches the file until buttonOK_click writes all six fields back, and cancel or the title bar's
 * back action closes without saving.
 */
package net.fendedex.anzhuo.activity.Huawei;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import helper.ToastHelper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import app.theme.ColorUtils2;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

import com.skydoves.colorpickerview.ColorEnvelope;

public class HwtColor extends BaseActivityPortrait {
    /** 所属厂商名称 */
    private String manufacturer;

    /** 桌面文字颜色及手机桌面、系统桌面位置点颜色，这六个颜色均可单独调节 */
    private String workspaceTextColor, folderTextColor, deskspotCurrentColor, deskspotNormalColor, blackspotCurrentColor, blackspotNormalColor;
    /** theme.xml文件路径 */
    private String themeFilePath;

    /**
     * 启动调色对话框。
     *
     * @param colorView 调色目标View
     */
    private void showColorPicker(final View colorView) {
        // Returns without building a dialog when this activity is no longer in the activity stack,
        // for example a tap delivered while it is finishing.
        if (!ActivityUtils.isActivityExistsInStack(HwtColor.this)) return;

        // All six swatches use one preference name, so the picker's saved state is shared between
        // them. The alpha and brightness bars let the picked color carry transparency and shading.
        // Only the positive button delivers a color; the negative button just dismisses.
        new ColorPickerDialog.Builder(this)
                .setTitle("请选择颜色")
                .setPreferenceName("MyColorPicker")
                .setPositiveButton(getString(R.string.pos_ok), (ColorEnvelopeListener) (ColorEnvelope envelope, boolean fromUser)
                        -> onColorPicked(colorView, envelope, fromUser))
                .setNegativeButton(getString(R.string.neg_cancel), (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .setBottomSpace(12)
                .show();
    }

    /**
     * fromUser is not consulted, so every confirmed pick is applied.
     */
    private void onColorPicked(final View colorView, ColorEnvelope envelope, boolean fromUser) {
        applyPickedColor(colorView, envelope);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Repaints the swatch with the picked color int, then stores "#" plus the envelope's hex code
     * in the field whose name matches the view's resource entry name. For example, a pick on
     * view_folder_app_text_color updates folderTextColor only. A view whose entry name matches no
     * case is repainted but changes no field, so its color is never saved.
     */
    private void applyPickedColor(final View colorView, ColorEnvelope envelope) {
        colorView.setBackgroundColor(envelope.getColor());
        String colorHex = "#" + envelope.getHexCode();
        String resourceEntryName = getResources().getResourceEntryName(colorView.getId());
        switch (resourceEntryName) {
            case "view_folder_app_text_color":
                folderTextColor = colorHex;
                break;
            case "view_navigation_blackspot_current":
                blackspotCurrentColor = colorHex;
                break;
            case "view_navigation_blackspot_normal":
                blackspotNormalColor = colorHex;
                break;
            case "view_navigation_deskspot_current":
                deskspotCurrentColor = colorHex;
                break;
            case "view_navigation_deskspot_normal":
                deskspotNormalColor = colorHex;
                break;
            case "view_workspace_app_text_color":
                workspaceTextColor = colorHex;
                break;
        }
    }

    public void folder_app_text_color_click(View view) {
        showColorPicker(view);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void initTitleBar() {
        // Any manufacturer value other than exactly "Huawei" gets the Honor title. manufacturer
        // must already be set, because equals is called on it.
        String title = manufacturer.equals("Huawei") ? getString(R.string.attr_hwt_color) : getString(R.string.attr_honor_color);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(this::closeActivity);
    }

    private void loadThemeColors() {
        // The same test picks the theme folder: "Huawei" uses HwtTheme and anything else uses
        // HonorTheme. Both end in com.huawei.android.launcher/theme.xml.
        if (manufacturer.equals("Huawei")) {
            themeFilePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/com.huawei.android.launcher/theme.xml";
        } else {
            themeFilePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/com.huawei.android.launcher/theme.xml";
        }
        // When no theme.xml exists yet, the bundled Huawei/theme.xml asset is copied there first,
        // so the reads below and the writes in buttonOK_click have a file to use. An existing file
        // is left in place, so earlier saves are kept.
        if (!FileUtils.isFileExists(themeFilePath)) {
            ResourceUtils.copyFileFromAssets("Huawei/theme.xml", themeFilePath);
        }

        //"view_workspace_app_text_color"-文字颜色
        workspaceTextColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "workspace_app_text_color");

        //"view_folder_app_text_color"-文件夹文字颜色
        folderTextColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "folder_app_text_color");

        //"view_navigation_deskspot_current"-当前桌面位置点颜色
        deskspotCurrentColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "navigation_deskspot_current");

        //"view_navigation_deskspot_normal"-桌面位置点颜色
        deskspotNormalColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "navigation_deskspot_normal");

        //"view_navigation_blackspot_current"-当前系统桌面位置点颜色
        blackspotCurrentColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "navigation_blackspot_current");

        //"view_navigation_blackspot_normal"-系统桌面位置点颜色
        blackspotNormalColor = XmlUtils.readAttributeNodeText(themeFilePath,
                "/hwthemes/color", "name", "navigation_blackspot_normal");

        // Each value read above goes through normalizeColor before applyColors hands it to
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
        workspaceTextColor = ColorUtils2.normalizeColor(workspaceTextColor);
        folderTextColor = ColorUtils2.normalizeColor(folderTextColor);
        deskspotCurrentColor = ColorUtils2.normalizeColor(deskspotCurrentColor);
        deskspotNormalColor = ColorUtils2.normalizeColor(deskspotNormalColor);
        blackspotCurrentColor = ColorUtils2.normalizeColor(blackspotCurrentColor);
        blackspotNormalColor = ColorUtils2.normalizeColor(blackspotNormalColor);
    }

    /**
     * Paints each swatch from its field. These view ids carry the same entry names that
     * applyPickedColor matches on, which keeps each swatch paired with its field.
     */
    private void applyColors() {
        findViewById(R.id.view_workspace_app_text_color).setBackgroundColor(Color.parseColor(workspaceTextColor));
        findViewById(R.id.view_folder_app_text_color).setBackgroundColor(Color.parseColor(folderTextColor));
        findViewById(R.id.view_navigation_deskspot_current).setBackgroundColor(Color.parseColor(deskspotCurrentColor));
        findViewById(R.id.view_navigation_deskspot_normal).setBackgroundColor(Color.parseColor(deskspotNormalColor));
        findViewById(R.id.view_navigation_blackspot_current).setBackgroundColor(Color.parseColor(blackspotCurrentColor));
        findViewById(R.id.view_navigation_blackspot_normal).setBackgroundColor(Color.parseColor(blackspotNormalColor));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwt_color);

        // The intent must carry extras with a "manufacturer" string. It is read here, before
        // initTitleBar and loadThemeColors, because both branch on it, and applyColors needs the
        // fields that loadThemeColors fills.
        manufacturer = getIntent().getExtras().getString("manufacturer");

        // 根据厂商初始化标题栏
        initTitleBar();
        // 加载现有主题颜色配置
        loadThemeColors();
        // 应用颜色到界面
        applyColors();
    }

    public void navigation_blackspot_current_click(View view) {
        showColorPicker(view);
    }

    public void navigation_blackspot_normal_click(View view) {
        showColorPicker(view);
    }

    public void navigation_deskspot_current_click(View view) {
        showColorPicker(view);
    }

    public void navigation_deskspot_normal_click(View view) {
        showColorPicker(view);
    }

    public void workspace_app_text_color_click(View view) {
        showColorPicker(view);
    }

    /**
     * Writes the six current field values into themeFilePath, each into the color node whose name
     * attribute matches, then shows a success toast and closes. themeFilePath is set only by
     * loadThemeColors during onCreate.
     */
    public void buttonOK_click(View view) {
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", workspaceTextColor,
                "name", "workspace_app_text_color");
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", folderTextColor,
                "name", "folder_app_text_color");
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", deskspotCurrentColor,
                "name", "navigation_deskspot_current");
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", deskspotNormalColor,
                "name", "navigation_deskspot_normal");
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", blackspotCurrentColor,
                "name", "navigation_blackspot_current");
        XmlUtils.setAttributeNode(themeFilePath, "/hwthemes/color", blackspotNormalColor,
                "name", "navigation_blackspot_normal");

        ToastHelper.showSuccess(R.string.message_hwt_save);
        finish();
    }

    /**
     * Closes without writing, so picks made in this session are discarded.
     */
    public void buttonCancel_click(View view) {
        finish();
    }
}
