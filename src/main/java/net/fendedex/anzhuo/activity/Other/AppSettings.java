/*
 * Settings screen that manages the output directory and the app-list XML files the app keeps in
 * its private files directory. The chosen directory is saved under the "savePath" key and shown
 * again each time the screen starts. The update button rebuilds both list files on a background
 * thread, and the export button copies them into AppHelper.getOutDir(). Both buttons start
 * disabled when AppUser.xml is absent and are disabled after one use.
 */
package net.fendedex.anzhuo.activity.Other;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import filechooser.ChooserDialog;

import java.io.File;

import net.fendedex.anzhuo.R;

import app.explorer.BlockingProgressDialog;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import helper.AppHelper;

public class AppSettings extends BaseActivityPortrait {
    private SharedPreferences sp = null;
    private TextView tvSavePath;
    private Button btnAppUpdate, btnAppExport;

    /**
     * This method only disables the buttons and never re-enables them. Both buttons depend on
     * AppUser.xml existing in getFilesDir().
     */
    private void refreshButtonStates() {
        if (!FileUtils.isFileExists(getFilesDir().getAbsolutePath() + "/AppUser.xml")) {
            btnAppUpdate.setEnabled(false);
            btnAppExport.setEnabled(false);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getString(R.string.activity_title_setting));
        mTitleBar.setLeftClickListener(this::finishActivity);
    }

    /**
     * 返回
     *
     * @param view View
     */
    private void finishActivity(View view) {
        finish();
    }

    /**
     * Exports the user list as UserAppInfo.xml and the system list as SysAppInfo.xml. If
     * AppSys.xml is missing, it is first generated with writeAppListXml(this, true), the same call
     * the update thread makes first. The result of the system copy is ignored; only the user copy
     * decides the toast.
     */
    public void btnAppExport_click(View v) {
        String filepathUser = getFilesDir().getAbsolutePath() + "/AppUser.xml";
        String mResult;
        if (FileUtils.isFileExists(filepathUser)) {
            String filepathUser_To = AppHelper.getOutDir() + File.separator + "UserAppInfo.xml";
            String strResult_User = ThemeFileUtils.copyFileReplacing(filepathUser, filepathUser_To);

            String filepathSys = getFilesDir().getAbsolutePath() + "/AppSys.xml";
            String filepathSys_To = AppHelper.getOutDir() + File.separator + "SysAppInfo.xml";
            if (!FileUtils.isFileExists(filepathSys)) {
                XmlUtils.writeAppListXml(this, true);
            }
            ThemeFileUtils.copyFileReplacing(filepathSys, filepathSys_To);

            // copyFileReplacing signals success with the literal "OK"; any other string counts
            // as failure.
            if (!strResult_User.equals("OK")) {
                ToastUtils.showShort(R.string.operation_failed);
            } else {
                mResult = getString(R.string.info_save_outDir) + AppHelper.getOutDir();
                ToastUtils.showShort(mResult);
            }
        } else {
            mResult = "File not exist";
            ToastUtils.showShort(mResult);
        }
        // The export button is disabled after any attempt, whether it succeeded, failed, or found
        // no file.
        btnAppExport.setEnabled(false);
    }

    public void btnAppUpdate_click(View v) {
        //检查Activity是否存在
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_dialog_initing_now), getString(R.string.alert_msg));
        }
        // Both XML writes run off the main thread so the screen is not blocked while the lists are
        // built.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                XmlUtils.writeAppListXml(AppSettings.this, true);
                // Only the result of the second write, the call with false, is reported. The
                // result of the first write is discarded.
                final String strResult = XmlUtils.writeAppListXml(AppSettings.this, false);
                // Dialogs, toasts and the button are view work, so finishUpdate is posted back to
                // the main thread.
                runOnUiThread(() -> finishUpdate(strResult));
            }

            //结束
            private void finishUpdate(String strResult) {
                BlockingProgressDialog.dismissActive();
                // "OK" means success. Any other returned string is shown to the user as the
                // message.
                if (strResult.equals("OK")) {
                    ToastUtils.showShort(R.string.info_init_over);
                } else {
                    ToastUtils.showShort(strResult);
                }
                btnAppUpdate.setEnabled(false);
            }
        };
        thread.start();
    }

    public void btnSelectPath_click(View v) {
        // Builds a chooser dialog that can be cancelled. The chosen path is written to preferences
        // and shown at once.
        new ChooserDialog(this)
                .withFilter(true, false)
                .withStringResources(
                        R.string.select_output_path, R.string.button_ok, R.string.button_cancel)
                .setCancelable(true)
                .withChosenListener(new ChooserDialog.Callback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onPathSelected(String path, File any) {
                        // The path is stored under the same "savePath" key that onStart reads. The
                        // label is updated here as well, so it changes without waiting for the
                        // next onStart.
                        SPStaticUtils.put("savePath", path);
                        tvSavePath.setText(AppSettings.this.getString(R.string.info_current_outDir) + path);
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitleBar();
        // The views are looked up after setContentView. refreshButtonStates needs both button
        // fields assigned before it runs.
        this.tvSavePath = findViewById(R.id.tvSavePath);
        this.btnAppUpdate = findViewById(R.id.btnAppUpdate);
        this.btnAppExport = findViewById(R.id.btnAppExport);
        refreshButtonStates();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen becomes visible. When no path has been saved, the
        // info_without_outDir text is shown as the fallback.
        String strPath = SPStaticUtils.getString("savePath", getString(R.string.info_without_outDir));
        tvSavePath.setText(getString(R.string.info_current_outDir) + strPath);
    }


}
