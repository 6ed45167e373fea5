/*
 * Settings screen with two actions on app list XML files in internal storage. Export copies
 * AppUser.xml, plus AppSys.xml created on demand, into the download folder under suffixed names.
 * Update rewrites the lists on a worker thread behind a blocking progress dialog. Both buttons
 * start disabled when AppUser.xml is missing, and each action disables its own button after it
 * runs. An AdView is loaded on create and paused, resumed and destroyed along with the activity.
 */
package net.fendedex.anzhuo.activity.Other;

import helper.ToastHelper;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import app.explorer.BlockingProgressDialog;

import net.fendedex.anzhuo.R;

import app.theme.AppLauncher;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

public class Settings extends BaseActivityPortrait {

    private Button updateButton;
    private Button exportButton;

    private AdView adView;

    /**
     * Must run after both buttons are bound; when AppUser.xml exists, the buttons keep the state
     * set by the layout.
     */
    private void disableButtonsIfNoUserData() {
        String filePath = getFilesDir().getAbsolutePath() + "/AppUser.xml";
        if (!FileUtils.isFileExists(filePath)) {
            updateButton.setEnabled(false);
            exportButton.setEnabled(false);
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = this.findViewById(R.id.TitleBar);
        titleBar.setTitle(getString(R.string.apk_settings));
        titleBar.setLeftClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    public void btnAppExport_click(View v) {

        try {
            String appUserFilePath = getFilesDir().getAbsolutePath() + "/AppUser.xml";

            if (FileUtils.isFileExists(appUserFilePath)) {
                // The export name takes a suffix from randomDigits(3) so that repeated exports are
                // written under separate names.
                Uri uri = FileSaver.copyToMediaStore(
                        this, appUserFilePath,
                        FileSaver.getDownloadPath() + "/UserAppInfo" + ThemeFileUtils.randomDigits(3) + ".xml"
                );

                String appSysFilePath = getFilesDir().getAbsolutePath() + "/AppSys.xml";
                String exportSysFilePath = FileSaver.getDownloadPath() + "/SysAppInfo" + ThemeFileUtils.randomDigits(3) + ".xml";
                // AppSys.xml is generated first when missing, so the copy below has a source file.
                if (!FileUtils.isFileExists(appSysFilePath)) {
                    XmlUtils.writeAppListXml(this, true);
                }
                FileSaver.copyToMediaStore(this, appSysFilePath, exportSysFilePath);

                // Success is judged only by whether the user file's copy can be read; the system
                // file's copy is not checked.
                if (FileSaver.isReadable(this, uri)) {
                    ToastHelper.showToast(getString(R.string.ltem_export_file_destination) + AppLauncher.getDownloadDirName());
                } else {
                    ToastHelper.showErrorRes(R.string.failure);
                }

            } else {
                ToastUtils.showShort("File not exist");
            }
            // Reached whether or not the user file existed, but skipped when an exception is
            // thrown, which leaves the button enabled for another try.
            exportButton.setEnabled(false);
        } catch (Exception e) {
            ToastHelper.showErrorRes(R.string.failure);
            LogUtils.e(e);
        }
    }

    public void btnAppUpdate_click(View v) {

        // The dialog is shown only while this activity is in the activity stack.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.PleaseWait), getString(R.string.LoadingData));
        }

        Thread appUpdateThread = new Thread() {

            private void handleResult(String result) {

                BlockingProgressDialog.dismissActive();

                if (result.equals("OK")) {
                    ToastHelper.showToastRes(R.string.UpdateSuccess);
                } else {
                    ToastHelper.showError(result);
                }

                // Disabled after any result, success or not.
                updateButton.setEnabled(false);
            }

            @Override
            public void run() {
                super.run();
                // Both writes run off the main thread; only the second call's return value decides
                // the outcome, and "OK" means success.
                XmlUtils.writeAppListXml(Settings.this, true);
                String result = XmlUtils.writeAppListXml(Settings.this, false);

                // The dialog, toasts and button must be touched on the UI thread, so the result is
                // posted there.
                runOnUiThread(() -> handleResult(result));
            }

        };

        appUpdateThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setupTitleBar();

        updateButton = findViewById(R.id.buttonAppUpdate);
        exportButton = findViewById(R.id.buttonAppExport);

        disableButtonsIfNoUserData();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * 结束AdView
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 暂停AdView
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * 恢复AdView
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
