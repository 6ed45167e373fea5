/*
 * Lets the user pick an hwt file and copies it into the theme folder on external storage, then
 * offers a button that launches the theme manager app. onCreate binds the views and then calls
 * checkThemeInstalled, which picks the package to use, sets themePath, and enables installing only
 * when both the app and the folder exist. A picked file goes from the chooser callback through
 * targetFile into showInstallResult, which reports the copy result in statusText. A banner ad is
 * loaded in onCreate and is paused, resumed and destroyed along with the activity.
 */
package net.fendedex.anzhuo.activity.Honor;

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

public class HonorInstall extends BaseActivityPortrait {

    private Button installButton;
    private Button openButton;
    private TextView statusText;
    private String themePath;
    private String fileName;
    private String targetFile;

    /**
     * Not final: checkThemeInstalled may replace it with the fallback package, and
     * launchThemeManager opens whichever value the field holds after that.
     */
    private String themeManagerPackage = "com.hihonor.android.thememanager";

    private AdView adView;

    private void showInstallResult(String file) {
        // copyFileWithParents reports success with the exact string OK. Any other text it returns
        // is shown as-is as the error message.
        String msg = ThemeFileUtils.copyFileWithParents(file, targetFile);
        statusText.setVisibility(View.VISIBLE);
        if (msg.equals("OK")) {
            ToastUtils.showShort(R.string.theme_installed);
            statusText.setText(R.string.press_launch_theme_center);
        } else {
            statusText.setText(msg);
        }
    }

    private void checkThemeInstalled() {
        // fall back to the Huawei theme manager package
        if (!AppUtils.isAppInstalled(themeManagerPackage))
            themeManagerPackage = "com.huawei.android.thememanager";
        // Checked again after the fallback, so the not-installed message appears only when neither
        // package is present. In that case openButton keeps the state the layout gave it.
        if (!AppUtils.isAppInstalled(themeManagerPackage)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.honor_theme_manager_not_installed);
            installButton.setEnabled(false);
        } else {
            statusText.setVisibility(View.GONE);
            installButton.setEnabled(true);
            openButton.setEnabled(true);
            // themePath is assigned only in this branch. The install button is enabled only when
            // this folder exists, so a pick cannot run with themePath unset.
            themePath = PathUtils.getExternalStoragePath() + "/Honor/Themes/";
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
        titleBar.setTitle(R.string.app_name);
        titleBar.setLeftClickListener(this::onBackClick);
    }

    private static void dismissDialog(ChooserDialog hwtPickerHelper, AlertDialog alertDialog) {
        hwtPickerHelper.goBack();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void launchThemeManager(View view) {
        AppUtils.launchApp(themeManagerPackage);
    }

    /**
     * Hides any earlier status, then opens a picker that lists only hwt files. The chosen path is
     * handled by the listener below.
     */
    public void btnThemeInstall_click(View view) {
        statusText.setVisibility(View.GONE);
        ChooserDialog hwtPickerHelper = new ChooserDialog(this);
        hwtPickerHelper.withFilter(false, false, "hwt")
                .withStringResources(R.string.installer_copy_theme,
                        R.string.confirm, R.string.cancel)
                .withOnBackPressedListener(alertDialog -> dismissDialog(hwtPickerHelper, alertDialog))
                .withChosenListener((path, file) -> {
                    try {
                        fileName = FileUtils.getFileName(path);
                        // Example: with themePath T and a picked file whose name is a.hwt,
                        // targetFile becomes T followed by File.separator and then a.hwt.
                        targetFile = themePath + File.separator + fileName;
                        showInstallResult(path);
                    } catch (Exception e) {
                        // Any exception thrown while naming or copying the file ends up here as a
                        // long toast, and the activity stays open.
                        ToastUtils.showLong(e.getMessage());
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_install);

        initTitleBar();

        // All three views must be bound before checkThemeInstalled runs, because it changes their
        // state.
        installButton = findViewById(R.id.btnThemeInstall);
        openButton = findViewById(R.id.btnLaunchThemeCenter);
        openButton.setOnClickListener(this::launchThemeManager);
        statusText = findViewById(R.id.textViewStatus);

        checkThemeInstalled();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // The ad calls are guarded so they are skipped if adView was never bound. The ad is paused
        // before super.onPause and resumed after super.onResume.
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
}
