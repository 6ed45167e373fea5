/*
 * Installs or removes a messaging-app theme in the app's external files folder, in a subfolder
 * chosen by the manufacturer extra. The picker menu offers two sources: a plain theme file, which
 * is copied straight to themeDestPath, or an hwt archive that must contain an entry named by
 * wechatPackage. For an archive, the path is stored in pendingThemePath, unzipped on a
 * HandlerThread, and the extracted folder is copied back on the UI thread. installButton is
 * enabled only while a theme exists at themeDestPath and opens a delete confirmation. onCreate
 * must read the extra before initViews, and start the worker before any archive is picked.
 */
package net.fendedex.anzhuo.activity.Huawei;

import app.theme.ZipHelper;
import helper.ToastHelper;

import filechooser.ChooserDialog;

import com.google.android.gms.ads.AdRequest;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;
import java.util.List;

import sheet.ActionSheet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.fendedex.anzhuo.R;

public class HwtWeixin extends AppCompatActivity {

    private String wechatPackage = "com.tencent.mm";
    private String manufacturer;
    private String themeDestPath;
    private TextView versionText;
    private Button installButton;
    /**
     * Created in initWorker. Only message code 0 is handled, and it runs unzipTheme off the UI
     * thread.
     */
    protected Handler workerHandler = null;
    protected HandlerThread workerThread = null;
    /**
     * Written on the UI thread just before message 0 is sent, and read later by unzipTheme on the
     * worker thread.
     */
    private String pendingThemePath;

    private AdView adView;

    private void initViews() {
        String pageTitle;
        String path;
        // The comparison is exact and case-sensitive. Any other value, including a differently
        // cased one, takes the else branch.
        if (manufacturer.equals("Huawei")) {
            pageTitle = getString(R.string.huawei_weixin_theme);
            path = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        } else {
            pageTitle = getString(R.string.honor_weixin_theme);
            path = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
        }
        // Example: with files path F on Huawei, the destination is
        // F/fendeDex/HwtTheme/com.tencent.mm.
        themeDestPath = path + "/com.tencent.mm";
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(pageTitle);
        titleBar.setLeftClickListener(this::onBackClick);
        versionText = findViewById(R.id.textViewStatus);
        installButton = findViewById(R.id.btnThemeClear);
        Button deleteButton = findViewById(R.id.btnThemeDelete);
        // The field named installButton opens the delete dialog, while the view held in
        // deleteButton opens the source picker menu.
        installButton.setOnClickListener(this::onDeleteClick);
        deleteButton.setOnClickListener(this::showPickerMenu);
    }

    private void initWorker() {
        // The thread lives until onDestroy calls quitSafely on it.
        workerThread = new HandlerThread("Predictor Worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // unzip on the worker thread, copy on the UI thread
                if (msg.what == 0) {
                    String tmpTheme = unzipTheme();
                    // The copy and its toasts run on the UI thread because copyTheme changes
                    // installButton.
                    runOnUiThread(() -> copyPendingTheme(tmpTheme));
                }
            }

            private void copyPendingTheme(String tmpTheme) {
                // A null or empty result from unzipTheme, whether nothing matched or an exception
                // occurred, only shows a failure toast and leaves the destination unchanged.
                if (StringUtils.isEmpty(tmpTheme)) {
                    ToastHelper.showError(R.string.theme_install_failure);
                    return;
                }
                copyTheme(tmpTheme);
            }
        };
    }

    private static void cancelWeixinPicker(ChooserDialog weixinPickerHelper, AlertDialog alertDialog) {
        weixinPickerHelper.goBack();
    }

    /**
     * Runs on the UI thread and copies the chosen file itself to themeDestPath. The File argument
     * is not needed because the path string is enough.
     */
    private void copyWeixinTheme(String path, File file) {
        try {
            if (FileUtils.copy(path, themeDestPath)) {
                installButton.setEnabled(true);
                ToastHelper.showSuccess(R.string.theme_installed);
            } else {
                ToastHelper.showError(R.string.theme_install_failure);
            }
        } catch (Exception e) {
            ToastUtils.showLong(e.getMessage());
        }
    }

    private static void cancelHwtPicker(ChooserDialog hwtPickerHelper, AlertDialog alertDialog) {
        hwtPickerHelper.goBack();
    }

    private void installHwtTheme(String path, File file) {
        try {
            // Rejects archives without a matching entry before any work starts, so the worker only
            // unzips archives that can succeed.
            if (ZipHelper.hasEntry(path, wechatPackage)) {
                pendingThemePath = path;
                workerHandler.sendEmptyMessage(0);
            } else
                ToastHelper.showWarning(R.string.must_select_weixin);
        } catch (Exception e) {
            ToastUtils.showLong(e.getMessage());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    private void deleteTheme(MaterialDialog dialog, DialogAction action) {
        // installButton is disabled even when the delete fails, so a failed delete still leaves
        // the button off until refreshState runs again.
        if (FileUtils.delete(themeDestPath)) {
            ToastHelper.showSuccess(R.string.theme_deleted);
        } else {
            ToastHelper.showError(R.string.delete_failure);
        }
        installButton.setEnabled(false);
        dialog.dismiss();
    }

    private void onDeleteClick(View view) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.weixin_theme_delete_photo))
                .content(getString(R.string.weixin_theme_delete_warning))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onNegative(HwtWeixin::dismissDialog)
                .onPositive(this::deleteTheme)
                .show();
    }

    private void onPickerItemClick(ActionSheet dialog, View view, int position, String label) {
        dialog.dismiss();
        // The positions follow the order of addItem calls in showPickerMenu: 0 is the plain theme
        // file and 1 is the hwt archive. Any other position does nothing.
        switch (position) {
            case 0:
                chooseWeixinFile();
                break;
            case 1:
                chooseHwtFile();
                break;
        }
    }

    private void showPickerMenu(View view) {
        new ActionSheet.Builder(this)
                .addItem(getString(R.string.select_weixin_theme))
                .addItem(getString(R.string.select_hwt_theme))
                .setItemListener(this::onPickerItemClick)
                .build()
                .show();
    }

    private void copyTheme(String tmpTheme) {
        if (FileUtils.copy(tmpTheme, themeDestPath)) {
            installButton.setEnabled(true);
            ToastHelper.showSuccess(R.string.theme_installed);
        } else {
            ToastHelper.showError(R.string.theme_install_failure);
        }
    }

    private String unzipTheme() {
        try {
            String targetPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
            // Extracts only the entries matching wechatPackage into a shared TempTheme folder. The
            // path returned is the first extracted file whose absolute path ends with
            // wechatPackage.
            List<File> fileList = ZipUtils.unzipFileByKeyword(pendingThemePath, targetPath, wechatPackage);
            if (fileList != null && fileList.size() > 0) {
                for (File file : fileList) {
                    // Example: of TempTheme/x/y and TempTheme/<wechatPackage>, only the second
                    // matches and is returned; a file inside that folder would not match.
                    if (file.getAbsolutePath().endsWith(wechatPackage))
                        return file.getAbsolutePath();
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    private void refreshState() {
        // button
        if (!FileUtils.isFileExists(themeDestPath)) {
            ToastHelper.showWarning(R.string.must_select_weixin);
            installButton.setEnabled(false);
        } else
            installButton.setEnabled(true);
        // The version line is shown only when the app is installed and reports a non-empty version
        // name. Otherwise versionText keeps the visibility the layout gave it.
        if (AppUtils.isAppInstalled(wechatPackage)) {
            String version = AppUtils.getAppVersionName(wechatPackage);
            if (!StringUtils.isEmpty(version)) {
                versionText.setVisibility(View.VISIBLE);
                versionText.setText(String.format(getString(R.string.theme_app_version), version));
            }
        }
    }

    public void chooseWeixinFile() {
        ChooserDialog weixinPickerHelper = new ChooserDialog(this);
        // Lists files with the mm extension, and the chosen one is passed to copyWeixinTheme.
        weixinPickerHelper.withFilter(false, false, "mm")
                .withStringResources(R.string.select_weixin_theme,
                        R.string.confirm, R.string.cancel)
                .withOnBackPressedListener(alertDialog -> cancelWeixinPicker(weixinPickerHelper, alertDialog))
                .withChosenListener(this::copyWeixinTheme)
                .build()
                .show();
    }

    public void chooseHwtFile() {
        ChooserDialog hwtPickerHelper = new ChooserDialog(this);
        hwtPickerHelper.withFilter(false, false, "hwt")
                .withStringResources(R.string.hwt_install_msg,
                        R.string.confirm, R.string.cancel)
                .withOnBackPressedListener(alertDialog -> cancelHwtPicker(hwtPickerHelper, alertDialog))
                .withChosenListener(this::installHwtTheme)
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_weixin);
        // Must be read before initViews, which branches on it. If the intent has no extras,
        // getExtras returns null and this line throws.
        manufacturer = getIntent().getExtras().getString("manufacturer");
        initViews();
        // initWorker runs before refreshState and before any picker can open, so workerHandler
        // exists when installHwtTheme sends its message.
        initWorker();
        refreshState();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // quitSafely lets messages already due finish, then ends the worker looper. Messages sent
        // after this are not handled.
        workerThread.quitSafely();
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
