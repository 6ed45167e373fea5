/*
 * Turns one user-picked .itz theme archive into a folder of images under the download path. The
 * picker callback copies the archive to zipPath, picks a fresh outputDir and queues message 0.
 * From there a single worker looper and the UI thread hand off in a chain: unzip, then icon
 * copying on its own Thread behind a progress dialog, then message 1 to copy the other resources,
 * then message 2 for cleanup, and finally a result line and an interstitial ad. outputDir,
 * iconFiles and copiedDirs are set on the UI thread and read by the worker steps, so each run has
 * to set them before it queues any work.
 */
package net.fendedex.anzhuo.activity.VIVO;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.FileFilter2;
import picker.ImageSelectCallback;
import picker.MediaItem;

import resolver.UriNameResolver;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import helper.ToastHelper;

import app.explorer.BlockingProgressDialog;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.TempDirCleaner;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class ItzExtract extends BaseActivityPortrait {
    /**
     * File entries taken from the top level of themeDir/icons by copyIcons; extractIcons indexes
     * this list by the dialog's current progress.
     */
    private List iconFiles;
    /**
     * The thread copying static icons; startThread replaces it, onDialogCancel and onPause
     * interrupt it, and onExtractFinished clears it.
     */
    private Thread workerThread;
    private LinearLayout resultLayout;
    private TextView resultText;

    /**
     * Messages 0, 1 and 2 run unzip, resource copy and cleanup on handlerThread's single looper,
     * so these steps never overlap each other.
     */
    protected Handler workerHandler = null;
    protected HandlerThread handlerThread = null;

    /**
     * Set once per pick: download path, then the picked file's base name, an underscore and the
     * value of ThemeFileUtils.randomDigits(3).
     */
    private String outputDir;
    /**
     * The archive is unpacked here, and every copy step reads its subfolders.
     */
    private final String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex" + "/ItzTheme";
    /**
     * The picked archive is written here, replacing whatever the previous pick left.
     */
    private final String zipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex" + "/TmpTheme.zip";

    /**
     * Output subfolders listed here are removed by deleteTempDir when they ended up empty.
     */
    private final List copiedDirs = new ArrayList();
    /**
     * Kept so onActivityResult can pass request code 1 back to the picker.
     */
    private FilePicker filePicker;
    private InterstitialAd interstitialAd;
    private AdView adView;


    /**
     * Runs on the worker for message 2; it returns true whenever cleanThemeTemp does not throw,
     * and the result of TempDirCleaner is not checked.
     */
    private boolean deleteTempDir() {
        // 删除 copiedDirs 所有目录
        TempDirCleaner.clean(copiedDirs);

        try {
            ThemeFileUtils.cleanThemeTemp();
            return true;
        } catch (Exception e) {
            LogUtils.e("deleteTempDir", e.getMessage());
        }

        return false;
    }

    /**
     * Runs on the UI thread after a successful unzip. If the icons folder is empty, no dialog is
     * shown and the remaining resources are copied at once.
     */
    private void copyIcons() {
        // The dynamic icons are moved out before the icons folder is listed, so that listing no
        // longer depends on them.
        try {
            // 复制动态图标
            FileSaver.moveDirToMediaStore(this, themeDir + "/icons/dynamic_icon", outputDir + "/图标_动态", null);
            // The listing is not recursive, so any subfolder appears as one entry; extractIcons
            // skips it but still counts it toward progress.
            iconFiles = FileUtils.listFilesInDir(themeDir + "/icons", false);
            if (!ObjectUtils.isEmpty(iconFiles)) {
                // The dialog's maximum is the entry count, so the progress loop visits each entry
                // exactly once.
                showIconDialog(iconFiles.size());
            } else {
                workerHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // An icon failure is only logged, and the chain still moves on to copy the remaining
            // resources.
            workerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the worker for message 1. The eight steps run in order, and the first exception
     * skips all later steps and returns FALSE.
     */
    private Boolean copyResources() {
        try {
            // 1. 复制壁纸
            String sourcePath = themeDir + "/wallpaper";
            String targetPath = outputDir + "/壁纸/";

            // With false, the filter only looks at the top-level files of the source folder.
            List<File> files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isImageFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 2. 复制短信气泡九宫图
            //TODO:仅支持9宫图
            sourcePath = themeDir + "/com.android.mms";
            targetPath = outputDir + "/短信/";
            // Registered so the cleanup step removes the folder when no SMS image was copied.
            copiedDirs.add(targetPath);//删除

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isSmsFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 3. 复制控制中心开关完整按钮
            sourcePath = themeDir + "/com.android.systemui";
            targetPath = outputDir + "/控制中心_开关/";

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isSwitcherFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 4. 复制设置
            sourcePath = themeDir + "/com.android.settings";
            targetPath = outputDir + "/设置/";

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isImageFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 5. 复制状态栏信号
            sourcePath = themeDir + "/com.android.systemui";
            targetPath = outputDir + "/状态栏_信号/";

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isSignalFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 6. 复制状态栏 WiFi
            sourcePath = themeDir + "/com.android.systemui";
            targetPath = outputDir + "/状态栏_WiFi/";

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isWifiSignalFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 7. 复制状态栏电量
            sourcePath = themeDir + "/com.android.systemui";
            targetPath = outputDir + "/状态栏_电量/";

            files = FileUtils.listFilesInDirWithFilter(sourcePath, ItzExtract::isBatteryFile, false);
            ThemeFileUtils.saveFilesToDir(this, files, targetPath);

            // 8. 复制状态栏图标
            targetPath = outputDir + "/状态栏_其它/";
            // Item paths are read from VIVO/Statusbar.xml under two node paths. The white list is
            // appended only when the colour list is not empty, so an empty colour list exports
            // nothing here.
            List itemList1 = XmlUtils.listIconPaths(this, "VIVO/Statusbar.xml", "/Data/OtherColor/Item", "/com.android.systemui");
            if (!ObjectUtils.isEmpty(itemList1)) {
                List itemList2 = XmlUtils.listIconPaths(this, "VIVO/Statusbar.xml", "/Data/OtherWhite/Item", "/com.android.systemui");
                if (!ObjectUtils.isEmpty(itemList2)) {
                    // This changes the list returned by the first call, which then holds both sets
                    // of paths.
                    itemList1.addAll(itemList2);
                }
                ThemeFileUtils.exportDrawablesToDir(this, itemList1, themeDir, targetPath);
            }

            return Boolean.TRUE;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return Boolean.FALSE;
    }

    private void showInterstitialAd() {
        // The result text is filled in and shown whether or not the ad is ready.
        String toastMsg = getString(R.string.itz_tip1) + getString(R.string.toast_saved) + AppNameProvider.getExternalPathWithoutPrefix();
        resultText.setText(toastMsg);
        resultLayout.setVisibility(View.VISIBLE);
        // Check if the InterstitialAd has been loaded
        if (interstitialAd != null) {
            // The ad is shown only if one has loaded and has not yet been dismissed or failed to
            // show.
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    private void initViews() {
        //设置标题
        String title = this.getString(R.string.ItzExtract);
        TitleBar titleBar = this.findViewById(R.id.titleBarParser);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(this::onBackClick);

        this.resultLayout = this.findViewById(R.id.resultLayout);
        this.resultText = this.findViewById(R.id.resultText);
    }

    private void initWorker() {
        handlerThread = new HandlerThread("Predictor Worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each case hands its boolean to the UI thread, because that is where dialogs,
                // toasts and the next step of the chain run.
                switch (msg.what) {
                    case 0:
                        boolean isUnzipped = unzipTheme();
                        runOnUiThread(() -> onUnzipFinished(isUnzipped));
                        break;
                    case 1:
                        boolean isCopied = copyResources();
                        runOnUiThread(() -> onResourcesCopied(isCopied));
                        break;
                    case 2:
                        boolean tempDeleted = deleteTempDir();
                        runOnUiThread(() -> onTempDeleted(tempDeleted));
                        break;
                }
            }

            private void onUnzipFinished(boolean isUnzipped) {
                // Closes the loading dialog that the picker callback opened.
                BlockingProgressDialog.dismissActive();
                if (isUnzipped) {
                    // 复制图标
                    copyIcons();
                } else {
                    ToastHelper.showMessage(R.string.toast_operation_failed);
                }
            }

            private void onResourcesCopied(boolean isCopied) {
                BlockingProgressDialog.dismissActive();
                if (isCopied) {
                    // The progress dialog is shown only while this activity is still in the stack,
                    // but cleanup is queued either way.
                    if (ActivityUtils.isActivityExistsInStack(ItzExtract.this)) {
                        BlockingProgressDialog.showProgress(ItzExtract.this, ItzExtract.this.getString(R.string.Processing), ItzExtract.this.getString(R.string.autoclose));
                    }

                    // Here this is the anonymous handler, so message 2 goes onto the worker
                    // looper.
                    this.sendEmptyMessage(2);
                } else {
                    ToastHelper.showMessage(R.string.toast_operation_failed);
                }
            }

            // The parameter carries the result of deleteTempDir even though it is named isCopied.
            private void onTempDeleted(boolean isCopied) {
                BlockingProgressDialog.dismissActive();
                if (isCopied) {
                    showInterstitialAd();
                } else {
                    ToastHelper.showMessage(R.string.toast_operation_failed);
                }
            }
        };
    }

    //region 页面事件

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Clears leftovers from the last run and empties copiedDirs, so cleanup only touches folders
     * from this run.
     */
    public void btnExtract_click(View view) {
        //清空历史
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        copiedDirs.clear();

        FilePickerConfig[] filters = new FilePickerConfig[1];

        FilePickerConfig filter1 = new FilePickerConfig();
        filter1.setFileType(FileKind.ITZ);
        filter1.setMaxCount(1);
        filter1.setMinCount(1);
        // Accepts any selection that has a non-null uri.
        filter1.setFilter(ItzExtract::hasUri);

        filters[0] = filter1;

        filePicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(filters)
                .filter(ItzExtract::isItzType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        // An empty or null selection just returns, and the chain never starts.
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        try {
                            String fileName = FileUtils.getFileNameNoExtension(UriNameResolver.NameExtractor.getFileName(
                                    ((MediaItem) list.get(0)).getUri()));

                            //复制到目录
                            InputStream inputStream = getContentResolver().openInputStream(
                                    Objects.requireNonNull(((MediaItem) list.get(0)).getUri()));
                            // writeFileFromIS reports failure with false, and in that case
                            // outputDir is left unchanged and nothing is queued.
                            if (!FileIOUtils.writeFileFromIS(zipPath, inputStream)) {
                                ToastHelper.showText("复制主题文件失败！");
                                return;
                            }

                            // 主题输出目录
                            outputDir = FileSaver.getDownloadPath() + File.separator +
                                    fileName + "_" + ThemeFileUtils.randomDigits(3);

                            if (ActivityUtils.isActivityExistsInStack(ItzExtract.this)) {
                                BlockingProgressDialog.showProgress(ItzExtract.this, ItzExtract.this.getString(R.string.loading), ItzExtract.this.getString(R.string.autoclose));
                            }

                            //解压缩
                            workerHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            ToastUtils.showLong(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }
    //endregion


    private boolean unzipTheme() {
        try {
            // Folder names in this string array are passed as exclusions, and only the exact
            // result "OK" counts as success.
            String[] excludeDirs = getResources().getStringArray(R.array.ItzExtract);
            return "OK".equals(ZipHelper.unzipAndExtractAll(zipPath, themeDir, excludeDirs));
        } catch (Exception e) {
            LogUtils.e("unzipTheme", e.getMessage());
        }

        return false;
    }


    //region 显示对话框

    private void startThread(Runnable callback) {
        // The previous thread is interrupted but not joined, so for a short time it can still run
        // next to the new one.
        if (workerThread != null) {
            workerThread.interrupt();
        }

        workerThread = new Thread(callback);
        workerThread.start();
    }

    private void showIconDialog(int length) {
        // The show listener starts copying as soon as the dialog appears, and cancelable(false)
        // stops the back key from cancelling it.
        new MaterialDialog.Builder(this)
                .title("提取图标")
                .content(R.string.autoclose)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, length, true)
                .cancelListener(this::onDialogCancel)
                .showListener(this::onDialogConfirm)
                .cancelable(false)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Interrupting makes extractIcons leave its loop, and it then goes on to onExtractFinished.
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    private void onDialogConfirm(DialogInterface dialogInterface) {
        //开始提取图标
        startExtraction((MaterialDialog) dialogInterface);
    }

    private void startExtraction(MaterialDialog dialog) {
        startThread(() -> extractIcons(dialog));
    }

    private void extractIcons(MaterialDialog dialog) {
        // Each pass handles the entry at the current progress index. For example, with entries
        // a.png, b.xml and a folder, only a.png is copied, progress goes 1, 2, 3, and the loop
        // ends at 3.
        while (dialog.getCurrentProgress() != dialog.getMaxProgress()) {
            // isInterrupted does not clear the flag, so an interrupt stays visible to this check.
            if (Thread.currentThread().isInterrupted() || dialog.isCancelled()) {
                break;
            }

            try {
                String filePath = ((File) iconFiles.get(dialog.getCurrentProgress())).getAbsolutePath();
                // Only regular files whose extension is exactly "png" are copied, into the static
                // icon folder under outputDir.
                if (FileUtils.isFile(filePath) &&
                        FileUtils.getFileExtension(filePath).equals("png")) {

                    FileSaver.copyToMediaStore(this,
                            filePath,
                            outputDir + "/图标_静态/" + FileUtils.getFileName(filePath));
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

            // Progress moves forward even after an exception, so a failing entry cannot keep the
            // loop running forever.
            dialog.incrementProgress(1);
        }

        // This runs after cancel or interrupt too, so resource copying still goes ahead with
        // whatever icons were copied.
        runOnUiThread(() -> onExtractFinished(dialog));
    }

    private void onExtractFinished(MaterialDialog dialog) {
        // Clearing the thread means a later onPause or cancel does not interrupt a finished
        // thread.
        workerThread = null;
        dialog.dismiss();

        //提取壁纸/状态栏/短信
        if (ActivityUtils.isActivityExistsInStack(ItzExtract.this)) {
            BlockingProgressDialog.showProgress(ItzExtract.this, getString(R.string.Processing), "提取壁纸/状态栏/短信");
        }

        workerHandler.sendEmptyMessage(1);
    }
    //endregion

    private static boolean hasUri(FileFilter2 fileType, Uri uri) {
        return uri != null;
    }

    private static boolean isItzType(FileFilter2 fileType, Uri uri) {
        // Only the ITZ kind passes, which matches the single option set in btnExtract_click.
        return fileType == FileKind.ITZ;
    }

    private static boolean isBatteryFile(File file) {
        String fileName = file.getName();
        // The name may contain the marker anywhere, which differs from the WiFi check, where it
        // must be a prefix.
        return fileName.contains("vivo_battery_");
    }

    private static boolean isWifiSignalFile(File file) {
        String fileName = file.getName();
        return fileName.startsWith("vivo_wifi_signal_");
    }

    private static boolean isSignalFile(File file) {
        String fileName = file.getName();
        return fileName.contains("vivo_signal_");
    }

    private static boolean isSwitcherFile(File file) {
        String fileName = file.getName();
        return fileName.contains("_switcher_");
    }

    private static boolean isSmsFile(File file) {
        String fileName = file.getName();
        // For example, sms_bubble.9.png matches, while sms_bubble.png and bubble_sms.9.png do not.
        return fileName.startsWith("sms_") && fileName.endsWith(".9.png");
    }

    private static boolean isImageFile(File file) {
        String fileName = file.getName();
        // The check is case-sensitive, so a name ending in .PNG or .jpeg is skipped.
        return fileName.endsWith(".jpg") || fileName.endsWith(".png");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_itzport);
        //设置标题
        this.initViews();
        // The worker has to exist before any button press can queue a message to it.
        this.initWorker();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, ItzExtract::onInitComplete);
        // The interstitial is requested once per onCreate, long before it is needed at the end of
        // an extraction.
        loadInterstitialAd();

        adView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    private static void onInitComplete(InitializationStatus initializationStatus) {
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The interstitialAd reference will be null until an ad is loaded.
                ItzExtract.this.interstitialAd = ad;
                LogUtils.i("onAdLoaded");

                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        ItzExtract.this.interstitialAd = null;
                        LogUtils.d("The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        ItzExtract.this.interstitialAd = null;
                        LogUtils.d("The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtils.d("The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                LogUtils.i(loadAdError.getMessage());
                interstitialAd = null;

                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 1, the one the picker was given in setRequestCode, is passed on to it.
        switch (requestCode) {
            case 1:
                if (filePicker != null) {
                    filePicker.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // quitSafely still runs the messages already due on the worker and then stops the looper.
        handlerThread.quitSafely();

        if (adView != null) {
            adView.destroy();
        }

        //删除临时目录
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // An interrupted icon thread finishes its current entry, then leaves the loop and queues
        // resource copying.
        if (workerThread != null &&
                !workerThread.isInterrupted() &&
                workerThread.isAlive()) {

            workerThread.interrupt();
        }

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
