/*
 * Takes a user-chosen theme package and copies its wallpapers, fonts, icons and selected system
 * UI, messaging and settings images into a new folder under the download path. btnExtract_click
 * copies the picked file to zipPath and sends message 0. A HandlerThread then runs the stages as
 * messages 0 (unzip into themeDir), 1 (extract non-icon parts) and 2 (temp cleanup). Each stage
 * reports back on the UI thread, which dismisses the blocking progress and triggers the next
 * stage. Between unzip and stage 1, a separate workThread copies icons one by one, driven by a
 * progress dialog. outputDir, iconFiles and tempDirs are shared across stages, and the last stage
 * shows a statistics text plus an interstitial ad if one is loaded.
 */
package net.fendedex.anzhuo.activity.Huawei;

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

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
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

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.theme.FileSaver;
import app.theme.AppNameProvider;
import app.theme.XmlUtils;
import app.theme.ZipHelper;
import app.theme.TempDirCleaner;
import app.theme.ThemeFileUtils;

import resolver.UriNameResolver;

import helper.ToastHelper;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HwtExtract extends BaseActivityPortrait {
    /**
     * Handler bound to handlerThread's looper; stage messages sent here run off the UI thread, in
     * order.
     */
    protected Handler workHandler = null;
    protected HandlerThread handlerThread = null;

    /**
     * Thread running extractIconLoop; startWorker replaces it and onExtractFinished sets it to
     * null.
     */
    private Thread workThread;
    private LinearLayout resultLayout;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private TextView resultText;
    /**
     * Top-level entries of the unpacked icons folder; the icon dialog's progress counter indexes
     * into this list, so its size is the dialog maximum.
     */
    private List iconFiles;

    private String manufacturer;

    /**
     * Unpack target for the theme, while zipPath is where the picked file is copied before
     * unpacking; both are fixed at construction from the external app files path.
     */
    final private String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    final private String zipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";

    /**
     * Destination root for one run, set in btnExtract_click before message 0 is sent.
     */
    private String outputDir;


    private FilePicker mediaPicker;

    /**
     * Output folders handed to TempDirCleaner in stage 2; only the messaging folder is added, and
     * the list is cleared at the start of each run.
     */
    private final List tempDirs = new ArrayList();

    private final FileFilter wallpaperFilter = file -> isWallpaperFile(file);
    private final FileFilter fontFilter = file -> isFontFile(file);
    private final FileFilter smsFilter = file -> isSmsFile(file);
    private final FileFilter wifiFilter = file -> isWifiFile(file);
    private final FileFilter signalFilter = file -> isSignalFile(file);
    private final FileFilter batteryFilter = file -> isBatteryFile(file);
    private final FileFilter controlFilter = file -> isControlFile(file);


    /**
     * Stage 2 on the handler thread. The collected folders are cleaned first; only an exception
     * from cleanThemeTemp is caught and reported as false.
     */
    private boolean deleteTempDir() {
        TempDirCleaner.clean(this.tempDirs);
        try {
            ThemeFileUtils.cleanThemeTemp();
            return true;
        } catch (Exception e) {
            LogUtils.e("deleteTempDir", e.getMessage());
            return false;
        }
    }

    /**
     * Runs on the UI thread after a successful unzip. The dynamic_icons folder is moved out as a
     * whole first. If the icons folder has no entries, or anything throws, the per-icon step is
     * skipped and stage 1 is sent directly.
     */
    private void extractIcons() {
        try {
            String sourceDir = themeDir + "/icons/dynamic_icons";
            String targetDir = outputDir + "/图标_动态";
            if (FileUtils.isFileExists(sourceDir)) {
                FileSaver.moveDirToMediaStore(this, sourceDir, targetDir, null);
            }

            iconFiles = FileUtils.listFilesInDir(themeDir + "/icons", false);
            if (ObjectUtils.isEmpty(iconFiles)) {
                workHandler.sendEmptyMessage(1);
                return;
            }

            // The dialog's show listener starts the per-file copy, so this count bounds that loop.
            showExtractDialog(iconFiles.size());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            workHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Stage 1 on the handler thread. Each part lists matching files and saves them to its own
     * folder under outputDir. Wallpapers and fonts are listed only at top level, while the
     * messaging and system UI parts also search subfolders. Any exception skips all later parts
     * and returns false.
     */
    private Boolean extractThemeParts() {
        try {
            List sourceFiles;
            String sourceDir, targetDir;

            // 壁纸
            sourceDir = themeDir + "/wallpaper";
            targetDir = outputDir + "/壁纸" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, wallpaperFilter, false);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 字体
            sourceDir = themeDir + "/fonts";
            targetDir = outputDir + "/字体" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, fontFilter, false);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 短信
            sourceDir = themeDir + "/com.android.mms/res";
            targetDir = outputDir + "/短信" + '/';
            // Recorded in tempDirs so that stage 2 passes this folder to TempDirCleaner.
            tempDirs.add(targetDir);
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, smsFilter, true);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 状态栏（WiFi）
            sourceDir = themeDir + "/com.android.systemui/res";
            targetDir = outputDir + "/状态栏_WiFi" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, wifiFilter, true);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 状态栏（信号）
            sourceDir = themeDir + "/com.android.systemui/res";
            targetDir = outputDir + "/状态栏_信号" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, signalFilter, true);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 状态栏（电量）
            sourceDir = themeDir + "/com.android.systemui/res";
            targetDir = outputDir + "/状态栏_电量" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, batteryFilter, true);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 控制中心（开关）
            sourceDir = themeDir + "/com.android.systemui/res";
            targetDir = outputDir + "/控制中心_开关" + '/';
            sourceFiles = FileUtils.listFilesInDirWithFilter(sourceDir, controlFilter, true);
            ThemeFileUtils.saveFilesToDir(this, sourceFiles, targetDir);

            // 设置
            targetDir = outputDir + "/设置" + '/';
            // The settings and other status bar parts take their file lists from XML descriptions
            // rather than a filter, then export the matching drawables from themeDir.
            List itemList = XmlUtils.listFolderFiles(this, "Huawei/AppSys.xml", "/Data/Settings/Item");
            ThemeFileUtils.exportDrawablesToDir(this, itemList, themeDir, targetDir);

            // 状态栏（其它图标）
            targetDir = outputDir + "/状态栏_其它图标" + '/';
            itemList = XmlUtils.listIconPaths(this, "Huawei/Statusbar.xml", "/Data/Others/Item", "/com.android.systemui/res");
            ThemeFileUtils.exportDrawablesToDir(this, itemList, themeDir, targetDir);

            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    private boolean unzipTheme() {
        try {
            String[] pathsToUnzip = getResources().getStringArray(R.array.hwt_zip_ext_path);
            // Only an exact "OK" return counts as success; the resource array lists the entries to
            // extract.
            return "OK".equals(ZipHelper.unzipAndExtractAll(zipPath, themeDir, pathsToUnzip));
        } catch (Exception e) {
            LogUtils.e("unzipTheme", e.getMessage());
            return false;
        }
    }

    private void showResultAd() {
        String messageText = getString(R.string.tip_statistic_info) +
                getString(R.string.tip_click_more_buttons) + AppNameProvider.getExternalPathWithoutPrefix();
        resultText.setText(messageText);

        resultLayout.setVisibility(View.VISIBLE);
        // interstitialAd is cleared after the ad is dismissed or fails to show, and it is loaded
        // only in onCreate, so once it has been used, later runs in the same activity show none.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    private void initViews() {
        String titleText;
        // Any manufacturer value other than "Huawei" gets the generic title.
        if (manufacturer.equals("Huawei")) {
            titleText = getString(R.string.m_hwt_extract);
        } else {
            titleText = getString(R.string.m_support_extract);
        }

        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(titleText);
        bar.setLeftClickListener(this::onBackClick);

        resultLayout = findViewById(R.id.llResultLayout);
        resultText = findViewById(R.id.tvResultText);
    }

    private void initWorkerHandler() {
        // All stages run on this single thread one message at a time, so unzip, part extraction
        // and cleanup never overlap.
        handlerThread = new HandlerThread("Predictor Worker");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper()) {
            // Each result callback runs on the UI thread via runOnUiThread, dismisses the current
            // blocking progress, and then either moves to the next step or shows an error toast.
            private void onUnzipResult(boolean successful) {
                BlockingProgressDialog.dismissActive();

                if (successful) {
                    extractIcons();
                } else {
                    ToastHelper.showRes(R.string.error_unzip_theme);
                }
            }

            private void onExtractResult(boolean successful) {
                BlockingProgressDialog.dismissActive();

                if (successful) {
                    // Progress is shown only while this activity is still in the stack; cleanup
                    // (message 2) is sent either way.
                    if (ActivityUtils.isActivityExistsInStack(HwtExtract.this)) {
                        BlockingProgressDialog.showProgress(HwtExtract.this,
                                HwtExtract.this.getString(R.string.tip_extract_theme),
                                HwtExtract.this.getString(R.string.tip_please_wait));
                    }
                    workHandler.sendEmptyMessage(2);
                } else {
                    ToastHelper.showRes(R.string.error_unzip_theme);
                }
            }

            private void onCleanResult(boolean successful) {
                BlockingProgressDialog.dismissActive();

                if (successful) {
                    showResultAd();
                } else {
                    ToastHelper.showRes(R.string.error_unzip_theme);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                // 0 unzips, 1 extracts parts and 2 cleans up; other codes are ignored. Each result
                // is held in a final local so the UI lambda can read it.
                switch (msg.what) {
                    case 0:
                        final boolean unzipped = unzipTheme();
                        runOnUiThread(() -> onUnzipResult(unzipped));
                        break;
                    case 1:
                        final boolean extracted = extractThemeParts();
                        runOnUiThread(() -> onExtractResult(extracted));
                        break;
                    case 2:
                        final boolean cleaned = deleteTempDir();
                        runOnUiThread(() -> onCleanResult(cleaned));
                        break;
                }
            }
        };
    }

    /**
     * Used as the config filter; accepts any entry with a non-null Uri.
     */
    private static boolean isAnyMedia(FileFilter2 filter, Uri uri) {
        return uri != null;
    }

    /**
     * Picker filter that passes only entries of kind FileKind.HWT.
     */
    private static boolean isHwtType(FileFilter2 filter, Uri uri) {
        return filter == FileKind.HWT;
    }

    private void onBackClick(View v) {
        finish();
    }


    /**
     * The filters are independent, so a file whose name fits two of them is saved to both folders.
     */
    private static boolean isSignalFile(File file) {
        return file.getName().contains("_sys_signal_");
    }

    private static boolean isBatteryFile(File file) {
        return file.getName().contains("_battery");
    }

    /**
     * Matches toggle images such as "wifi_on.png" or "wifi_off.png", and any name containing
     * "mode_tile".
     */
    private static boolean isControlFile(File file) {
        String name = file.getName();
        return name.endsWith("_on.png") || name.endsWith("_off.png")
                || name.contains("mode_tile");
    }

    private static boolean isWallpaperFile(File file) {
        return file.getName().endsWith(".jpg") || file.getName().endsWith(".png");
    }

    private static boolean isFontFile(File file) {
        return file.getName().endsWith(".ttf");
    }

    /**
     * Needs both the nine-patch suffix and "message" in the name: "message_bubble.9.png" matches,
     * "message_bubble.png" does not.
     */
    private static boolean isSmsFile(File file) {
        String name = file.getName();

        return name.endsWith(".9.png") &&
                name.contains("message");
    }

    private static boolean isWifiFile(File file) {
        String name = file.getName();
        // Prefix match only, so the name must start with exactly this text.
        return name.startsWith("stat_sys_wifi_signal_");
    }

    private static void onAdsInitialized(InitializationStatus status) {

    }

    /**
     * Interrupts the icon worker; extractIconLoop checks the flag before each entry and then still
     * falls through to onExtractFinished.
     */
    private void onExtractCancel(DialogInterface dialogInterface) {
        if (workThread != null) workThread.interrupt();
    }

    /**
     * Called when the progress dialog appears, so copying begins only once the dialog exists to
     * track it.
     */
    private void onExtractConfirm(DialogInterface dialogInterface) {
        startExtractThread((MaterialDialog) dialogInterface);
    }

    /**
     * Runs on the UI thread when the icon loop ends, whether it finished or was interrupted, and
     * hands over to stage 1 under a new blocking progress.
     */
    private void onExtractFinished(MaterialDialog dialog) {
        workThread = null;
        dialog.dismiss();

        if (ActivityUtils.isActivityExistsInStack(HwtExtract.this)) {
            BlockingProgressDialog.showProgress(HwtExtract.this, getString(R.string.tip_extract_theme),
                    "提取壁纸/状态栏/字体/短信/设置");
        }
        workHandler.sendEmptyMessage(1);
    }

    /**
     * Runs on workThread. The dialog's current progress is both the loop counter and the index
     * into iconFiles: with 5 entries it handles indexes 0 to 4 and stops when progress equals the
     * maximum of 5.
     */
    private void extractIconLoop(MaterialDialog mDialog) {
        String outputDirStatic = outputDir + "/图标_静态/";
        String outputDirOthers = outputDir + "/图标_其它/";

        while (mDialog.getCurrentProgress() != mDialog.getMaxProgress()) {
            if (Thread.currentThread().isInterrupted() || mDialog.isCancelled()) break;
            try {
                // Errors on one entry are logged and the counter still advances, so a bad entry
                // does not stop the loop.
                File inputFile = ((File) iconFiles.get(mDialog.getCurrentProgress())).getAbsoluteFile();

                // Top-level PNG files are copied by name into the static icons folder. Subfolders
                // other than dynamic_icons are moved into the other icons folder. Anything else is
                // skipped.
                if (FileUtils.isFile(inputFile) && FileUtils.getFileExtension(inputFile)
                        .equals("png")) {
                    FileSaver.copyToMediaStore(this, inputFile.getAbsolutePath(), outputDirStatic + inputFile.getName());
                } else if (FileUtils.isDir(inputFile) && !inputFile.getAbsolutePath()
                        .contains("dynamic_icons")) {
                    FileSaver.moveDirToMediaStore(this, inputFile.getAbsolutePath(), outputDirOthers, null);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

            // Increments on every pass, including skipped or failed entries; without it the loop
            // would never reach the maximum.
            mDialog.incrementProgress(1);
        }

        // Posted even when the loop broke early, so stage 1 still follows an interrupt or cancel.
        runOnUiThread(() -> onExtractFinished(mDialog));
    }

    /**
     * A loaded ad is stored in interstitialAd for showResultAd; a load failure leaves it null, so
     * no interstitial is shown.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");

                        // Set the full screen content callback.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                LogUtils.d("The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                LogUtils.d("The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        interstitialAd = null;

                        String error = String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    /**
     * Non-cancelable progress dialog whose maximum is the icon entry count; its show listener
     * starts the worker.
     */
    private void showExtractDialog(int totalCount) {
        new MaterialDialog.Builder(this)
                .title("提取图标")
                .content(R.string.tip_please_wait)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, totalCount, true)
                .cancelListener(this::onExtractCancel)
                .showListener(this::onExtractConfirm)
                .cancelable(false)
                .negativeText(R.string.negative_no)
                .show();
    }

    private void startWorker(Runnable task) {
        // Interrupts any earlier worker before replacing the reference, so only the newest thread
        // is tracked.
        if (workThread != null) workThread.interrupt();

        workThread = new Thread(task);
        workThread.start();
    }

    private void startExtractThread(MaterialDialog dialog) {
        startWorker(() -> extractIconLoop(dialog));
    }

    /**
     * Starts a run: clears old temp data, hides the previous result and resets tempDirs before the
     * picker opens. Exactly one file must be picked.
     */
    public void btnExtract_click(View view) {
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);

        tempDirs.clear();
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.HWT);
        config.setMaxCount(1);
        config.setMinCount(1);
        config.setFilter(HwtExtract::isAnyMedia);

        // Request code 1 must match the check in onActivityResult.
        mediaPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(config)
                .filter(HwtExtract::isHwtType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        if (list == null || list.isEmpty()) return;

                        try {
                            // The extension is stripped twice: "my.theme.hwt" becomes "my.theme"
                            // and then "my".
                            String sourceFileName = FileUtils.getFileNameNoExtension(
                                    UriNameResolver.NameExtractor.getFileName(((MediaItem) list.get(0))
                                    .getUri()));

                            if (!StringUtils.isEmpty(sourceFileName)) {
                                sourceFileName = FileUtils.getFileNameNoExtension(sourceFileName);
                            }

                            InputStream inputStream = getContentResolver()
                                    .openInputStream(Objects.requireNonNull(((MediaItem) list.get(0)).getUri()));
                            // The picked file is copied to zipPath; if that fails, the run stops
                            // with a toast and no stage is sent.
                            if (!FileIOUtils.writeFileFromIS(zipPath, inputStream)) {
                                ToastHelper.showText("复制主题文件失败！");
                                return;
                            }

                            // The output folder is the download path plus the stripped name, an
                            // underscore and the string from ThemeFileUtils.randomDigits(3).
                            outputDir = FileSaver.getDownloadPath() + File.separator
                                    + sourceFileName + '_'
                                    + ThemeFileUtils.randomDigits(3);

                            if (ActivityUtils.isActivityExistsInStack(HwtExtract.this)) {
                                BlockingProgressDialog.showProgress(HwtExtract.this,
                                        HwtExtract.this.getString(R.string.tip_unzip_theme),
                                        HwtExtract.this.getString(R.string.tip_please_wait));
                            }

                            // Starts stage 0 on the handler thread; each later step follows from
                            // the previous stage's result.
                            workHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.showText("复制解压主题文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by btnExtract_click, is forwarded.
        if (requestCode == 1 && mediaPicker != null) {
            mediaPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_hwt_extract);
        // The launching intent must carry extras with "manufacturer", because initViews calls
        // equals on this value.
        manufacturer = getIntent().getExtras().getString("manufacturer");

        initViews();
        initWorkerHandler();
        // Initializes the ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, HwtExtract::onAdsInitialized);

        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public void onDestroy() {
        // quitSafely lets the stage thread finish messages already due and drops stages queued for
        // later.
        handlerThread.quitSafely();

        if (adView != null) adView.destroy();
        // Removes the unpacked theme data when the screen is closed.
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops the icon loop early; as with cancel, onExtractFinished is still posted.
        if (workThread != null && !workThread.isInterrupted() && workThread.isAlive()) {
            workThread.interrupt();
        }

        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
