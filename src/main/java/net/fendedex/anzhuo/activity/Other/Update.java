/*
 * Shows update details that arrive in the launching intent as a JSON string, and downloads the new
 * APK on request. showUpdateInfo parses the JSON into the URL, expected MD5 and version name that
 * downloadApk uses later. downloadApk builds the file name, rejects names that would land outside
 * the download folder, and shows a progress dialog while ApkDownloader reports progress, failure
 * or success. On success, the file is MD5-checked against the JSON value before the result panel
 * appears. An AdView follows the activity's pause, resume and destroy.
 */
package net.fendedex.anzhuo.activity.Other;

import helper.ToastHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;
import java.io.IOException;

import net.fendedex.anzhuo.R;

import theme.ApkDownloader;
import app.theme.AppLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class Update extends AppCompatActivity {

    /**
     * downloadUrl, apkMd5 and versionName are set only by showUpdateInfo and stay null if parsing
     * fails before reaching them.
     */
    private String downloadUrl;
    private String apkMd5;
    private String versionName;

    private LinearLayout resultLayout;
    private TextView fileNameText;
    private TextView modifyContentText;
    private TextView versionText;

    private Button downloadButton;

    private AdView adView;

    private void showUpdateInfo(String updateInfo) {

        try {

            // All four keys are required, because getString throws JSONException for a missing
            // one; fields assigned before the failing key keep their new values.
            JSONObject jSONObject = new JSONObject(updateInfo);
            String modifyContent = jSONObject.getString("ModifyContent");
            downloadUrl = jSONObject.getString("DownloadUrl");
            apkMd5 = jSONObject.getString("ApkMd5");
            versionName = jSONObject.getString("VersionName");

            // For an installed 1.0 and a latest 1.1, the line shows the current-version label with
            // 1.0, two spaces, then the latest-version label with 1.1.
            String str = "当前版本：" + AppUtils.getAppVersionName() + "  最新版本：" + versionName;

            versionText.setText(str);
            modifyContentText.setText(modifyContent);

        } catch (JSONException e) {
            ToastHelper.showError("获取更新信息出错");
            LogUtils.e(e.getMessage());
        }
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onDownloadClick(View v) {
        downloadApk();
    }

    /**
     * Opens a fixed external share address through AppLauncher.openUri; it is static and uses no
     * activity state.
     */
    private static void openBaiduPanLink(View v) {
        AppLauncher.openUri("https://pan.baidu.com/s/SHARE_ID?pwd=PASSWORD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent intent = getIntent();

        Bundle bd = intent.getExtras();

        // The activity expects an extras bundle that carries an updateInfo string.
        String updateInfo = bd.getString("updateInfo");
        // Views are bound before parsing because showUpdateInfo writes straight into them.
        initViews();

        showUpdateInfo(updateInfo);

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
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    /**
     * Returns true only when name, resolved against dir after both are canonicalized, lies
     * strictly below dir. For dir /sdcard/Download, App1.2.apk resolves to
     * /sdcard/Download/App1.2.apk and passes, while ../App.apk resolves to /sdcard/App.apk and
     * fails. The appended separator stops a sibling such as /sdcard/Download2 from matching, and a
     * name that resolves to dir itself also fails. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadApk() {
        // versionName comes from the update JSON, so the name is checked below before it becomes
        // part of a path.
        final String fileName = this.getString(R.string.app_name) + versionName + ".apk";
        final String downloadDir = PathUtils.getExternalStoragePath() + File.separator + AppLauncher.getDownloadDirName();
        if (!isInsideDir(downloadDir, fileName)) {
            ToastHelper.showErrorRes(R.string.failure);
            return;
        }
        // A horizontal bar from 0 to 100 that the user cannot cancel; only the error and success
        // callbacks close it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("正在下载");
        pd.setMessage("请稍后...");
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
        pd.setCancelable(false);

        ApkDownloader.instance().download(downloadUrl, downloadDir, fileName, new ApkDownloader.DownloadCallback() {

            @Override
            public void onProgress(int progress) {
                // Progress is read against the maximum of 100 set above, so it is treated as a
                // percentage.
                pd.setProgress(progress);
            }

            @Override
            public void onError(Exception e) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // The log and toast are posted to the UI thread rather than run on the callback's
                // thread.
                runOnUiThread(() -> {
                    LogUtils.e(e.getMessage());
                    ToastHelper.showToast("下载失败" + e.getMessage());
                });
            }

            @Override
            public void onSuccess(File file) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                runOnUiThread(() -> {
                    // Checks the path rebuilt from downloadDir and fileName rather than the File
                    // passed in.
                    String filePath = downloadDir + File.separator + fileName;

                    if (FileUtils.isFileExists(filePath)) {
                        // 校验下载文件的MD5
                        String md5 = FileUtils.getFileMD5ToString(filePath);
                        // Only a file whose MD5 string equals ApkMd5 from the JSON is reported; a
                        // mismatch shows a toast and leaves the result panel hidden.
                        if (md5.equals(apkMd5)) {
                            String fileNameLabel = fileName + getString(R.string.ltem_export_file_destination) + AppLauncher.getDownloadDirName();
                            fileNameText.setText(fileNameLabel);
                            resultLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastHelper.showToast("文件校验失败");
                        }
                    } else {
                        ToastHelper.showError("没找到下载文件");
                    }
                });
            }
        });
    }


    /**
     * Binds the result panel and text views, and sets click handlers for the download button and
     * the alternate-link button.
     */
    protected void initViews() {
        TitleBar titleBar = this.findViewById(R.id.TitleBar);
        titleBar.setLeftClickListener(this::onBackClick);

        resultLayout = findViewById(R.id.ResultLayout);
        fileNameText = findViewById(R.id.FileNameTextView);
        modifyContentText = findViewById(R.id.ModifyContentTextView);
        versionText = findViewById(R.id.VersionTextView);

        downloadButton = findViewById(R.id.DownloadButton);
        downloadButton.setOnClickListener(this::onDownloadClick);

        Button baiduPanButton = findViewById(R.id.BaiduPanButton);
        baiduPanButton.setOnClickListener((View v) -> {
            Update.openBaiduPanLink(v);
        });

    }


}
