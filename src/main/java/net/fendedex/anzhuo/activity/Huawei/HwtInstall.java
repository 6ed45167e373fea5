/*
 * Copies a user-chosen hwt theme file into the theme folder on external storage and can launch the
 * theme manager app. onCreate binds the views, wires the launch button and runs
 * checkThemeInstalled, which sets themePath and enables installing only when the app is installed
 * and the folder exists. A file picked in btnThemeInstall_click sets fileName and targetFile, then
 * showInstallResult copies it and shows the outcome in statusText. A banner ad follows the
 * activity's pause, resume and destroy calls.
 */
package net.fendedex.anzhuo.activity.Huawei;

import app.theme.ThemeFileUtils;

import filechooser.ChooserDialog;

import com.google.android.gms.ads.AdRequest;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HwtInstall extends BaseActivityPortrait {

    private Button installButton;
    private Button openButton;
    private TextView statusText;
    private String themePath;
    private String fileName;
    private String targetFile;

    private final String themeManagerPackage = "com.huawei.android.thememanager";

    private AdView adView;

    /**
     * Runs once, from onCreate. If the app is installed later, the screen only notices when it is
     * reopened.
     */
    private void checkThemeInstalled() {
        if (!AppUtils.isAppInstalled(themeManagerPackage)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.theme_manager_not_installed);
            // openButton is not changed on this path, so it keeps the enabled state from the
            // layout.
            installButton.setEnabled(false);
        } else {
            statusText.setVisibility(View.GONE);
            installButton.setEnabled(true);
            openButton.setEnabled(true);
            // This is the only place themePath is set. Installing is enabled only when the folder
            // exists, so targetFile is never built from an unset themePath.
            themePath = PathUtils.getExternalStoragePath() + "/Huawei/Themes/";
            if (!FileUtils.isFileExists(themePath)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.theme_directory_not_found);
                installButton.setEnabled(false);
            } else {
                statusText.setVisibility(View.GONE);
                installButton.setEnabled(true);
            }
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.huawei_theme_install);
        titleBar.setLeftClickListener(this::onBackClick);
    }

    private static void dismissDialog(ChooserDialog hwtPickerHelper, AlertDialog alertDialog) {
        // A back press in the picker calls goBack on the chooser that owns it.
        hwtPickerHelper.goBack();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showInstallResult(String file) {
        String msg = ThemeFileUtils.copyFileWithParents(file, targetFile);
        statusText.setVisibility(View.VISIBLE);
        // Success is recognised only by the exact string OK. Any other returned text is treated as
        // an error message and shown to the user.
        if (msg.equals("OK")) {
            ToastUtils.showShort(R.string.theme_installed);
            statusText.setText(R.string.press_launch_theme_center);
        } else {
            statusText.setText(msg);
        }
    }

    /**
     * Clears the previous status before the picker opens, so a stale message is not left on screen
     * while the user chooses.
     */
    public void btnThemeInstall_click(View view) {
        statusText.setVisibility(View.GONE);
        ChooserDialog hwtPickerHelper = new ChooserDialog(this);
        hwtPickerHelper.withFilter(false, false, "hwt")
                .withStringResources(R.string.hwt_install_msg,
                        R.string.confirm, R.string.cancel)
                .withOnBackPressedListener(alertDialog -> dismissDialog(hwtPickerHelper, alertDialog))
                .withChosenListener((path, file) -> {
                    try {
                        fileName = FileUtils.getFileName(path);
                        // Example: with themePath T and a picked file named a.hwt, targetFile is
                        // T, then File.separator, then a.hwt.
                        targetFile = themePath + File.separator + fileName;
                        showInstallResult(path);
                    } catch (Exception e) {
                        // Failures from getting the name or copying show as a long toast instead
                        // of ending the activity.
                        ToastUtils.showLong(e.getMessage());
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_install);
        initTitleBar();
        installButton = findViewById(R.id.btnThemeInstall);
        openButton = findViewById(R.id.btnLaunchThemeCenter);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the same package literal as themeManagerPackage, written out again here
                // instead of read from the field.
                AppUtils.launchApp("com.huawei.android.thememanager");
            }
        });
        statusText = findViewById(R.id.textViewStatus);

        // Must run after the three views are bound, because it enables or disables them.
        checkThemeInstalled();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // adView is null-checked before every lifecycle call. It is paused before the superclass
        // pause and resumed after the superclass resume.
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

}
