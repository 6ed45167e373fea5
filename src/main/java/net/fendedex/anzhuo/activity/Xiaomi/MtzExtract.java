/*
 * Extracts resources from a theme archive the user picks. The chosen file is copied to a temporary
 * zip and unzipped into a working directory. Its icons, wallpapers, fonts, message bubbles, status
 * bar and control center images are then copied into a fresh folder under the download path. The
 * work is a chain of messages on a HandlerThread, each step posting dialog updates to the UI
 * thread and queuing the next message; static icons instead run on a separate worker thread driven
 * by a progress dialog. Shared fields carry state between steps, and a banner ad and an
 * interstitial ad are loaded on creation.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;
import picker.FilePickerConfig;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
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

import helper.ToastHelper;

import resolver.UriNameResolver;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/**
 * onCreate must run before btnExtract_click, because the pick callback sends message 0 to
 * workHandler, which initWorkHandler creates.
 */
public class MtzExtract extends BaseActivityPortrait {
    private AdView adView;

    private LinearLayout resultLayout;
    private TextView statusText;
    private FilePicker filePicker;
    @Nullable
    private InterstitialAd interstitialAd;

    /**
     * Null until initWorkHandler runs; all messages run one at a time on handlerThread's looper,
     * so file steps never overlap each other.
     */
    protected Handler workHandler = null;
    protected HandlerThread handlerThread = null;
    /**
     * Set in onSelected before message 0 is sent, so every later step writes under the same
     * per-run folder.
     */
    private String outputDir;
    /**
     * Fixed unzip destination that every extraction step reads from; it is shared by all runs
     * rather than made per run.
     */
    private final String extractedThemeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
    /**
     * The picker yields a Uri, so the stream is first written to this path and unzipTheme reads
     * the archive from here.
     */
    private final String tempZipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
    /**
     * Cleared at each click, filled with the SMS and battery folders in extractThemeResources, and
     * handed to TempDirCleaner in clearTempFiles.
     */
    private final List createdDirs = new ArrayList<>();
    /**
     * Written by collectResIcons on handlerThread and read by the worker thread, indexed by the
     * dialog's progress. Its size is the dialog's maximum, so it must not change while the dialog
     * runs.
     */
    private List iconFiles;
    @Nullable
    private Thread workerThread;

    /**
     * Returns false only when cleanThemeTemp throws; onCompletionDone uses the result to choose
     * between showCompletion and a failure toast.
     */
    private boolean clearTempFiles() {
        TempDirCleaner.clean(createdDirs);
        try {
            ThemeFileUtils.cleanThemeTemp();
            return true;
        } catch (Exception e) {
            LogUtils.e("deleteTempDir", e.getMessage());
            return false;
        }
    }

    // 提取动态图标
    private void extractFancyIcons() {
        try {
            String srcPath1 = extractedThemeDir + "/icons/fancy_icons";
            if (FileUtils.isFileExists(srcPath1)) {
                // Moves the whole fancy_icons directory at once, and only when it exists in the
                // unzipped theme.
                FileSaver.moveDirToMediaStore(this, srcPath1, outputDir + "/图标_动态", null);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Sent after both success and exception, so a missing or failing fancy icon folder never
        // stops the chain.
        workHandler.sendEmptyMessage(2);
    }

    // 提取静态图标
    private void collectResIcons() {
        try {
            // Recursive listing, so icons in nested folders are included; non-png entries are
            // filtered later by extractStaticIcons.
            iconFiles = FileUtils.listFilesInDir(extractedThemeDir + "/icons/res",
                    true);
            if (!ObjectUtils.isEmpty(iconFiles)) {
                int count = iconFiles.size();
                // The dialog must be built on the UI thread. Its show listener starts the worker,
                // which sends 3 when done, so this branch sends no message itself.
                runOnUiThread(() -> showProgressDialog(count));
            } else {
                // No static icons means no dialog, so step 3 is queued directly.
                workHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Copies each category in turn; the first exception skips every remaining category and returns
     * false, which makes onScanDone stop the chain before cleanup.
     */
    @NonNull
    private Boolean extractThemeResources() {
        try {
            String fromDir = extractedThemeDir + "/wallpaper";
            String toDir = outputDir + "/壁纸/";
            // The false flag keeps wallpapers and fonts to the top level of their folders, while
            // the system UI and SMS scans below recurse.
            List fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, imageFilter, false);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            fromDir = extractedThemeDir + "/fonts";
            toDir = outputDir + "/字体/";
            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, ttfFilter, false);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            toDir = outputDir + "/短信/";
            createdDirs.add(toDir);
            fromDir = extractedThemeDir + "/com.android.mms/res";
            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, messageBubbleFilter,
                    true);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            // The item lists under OtherWhite and OtherBlack in this XML both go to the same
            // 状态栏_其它图标 folder.
            String xmlName = "Xiaomi/Statusbar.xml";
            String xmlNode = "/Data/OtherWhite/Item";
            String imgDir = outputDir + "/状态栏_其它图标/";
            List iconPaths = XmlUtils.listIconPaths(this, xmlName, xmlNode, "/com" +
                    ".android.systemui/res");
            ThemeFileUtils.exportDrawablesToDir(this, iconPaths, extractedThemeDir, imgDir);

            xmlNode = "/Data/OtherBlack/Item";
            imgDir = outputDir + "/状态栏_其它图标/";
            iconPaths = XmlUtils.listIconPaths(this, xmlName, xmlNode, "/com.android" +
                    ".systemui/res");
            ThemeFileUtils.exportDrawablesToDir(this, iconPaths, extractedThemeDir, imgDir);

            fromDir = extractedThemeDir + "/com.android.systemui/res";
            toDir = outputDir + "/状态栏_WiFi/";
            // Names must start with stat_sys_wifi_signal_; such names lack the substring
            // _sys_signal_, so a file like stat_sys_wifi_signal_3.png lands only in the WiFi
            // folder.
            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, wifiIconFilter, true);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            fromDir = extractedThemeDir + "/com.android.systemui/res";
            toDir = outputDir + "/状态栏_信号/";
            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, signalIconFilter, true);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            fromDir = extractedThemeDir + "/com.android.systemui/res";
            toDir = outputDir + "/状态栏_电量/";
            createdDirs.add(toDir);

            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, batteryIconFilter, true);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);

            fromDir = extractedThemeDir + "/com.android.systemui/res";
            toDir = outputDir + "/控制中心_开关/";
            fromFiles = FileUtils.listFilesInDirWithFilter(fromDir, toggleIconFilter, true);
            ThemeFileUtils.saveFilesToDir(this, fromFiles, toDir);
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    /**
     * The callback clears the stored ad once it is dismissed or fails to show. Each loaded ad is
     * therefore shown at most once; later completions find null and only log.
     */
    private void onAdLoaded(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        LogUtils.i("onAdLoaded");
        this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                MtzExtract.this.interstitialAd = null;
                LogUtils.d("The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                MtzExtract.this.interstitialAd = null;
                LogUtils.d("The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                LogUtils.d("The ad was shown.");
            }
        });
    }

    private void showCompletion() {
        // Runs on the UI thread from onCompletionDone, after cleanup succeeded.
        String text = getString(R.string.str_operate_completed) + getString(R.string.msg_files_were_saved_to) + AppNameProvider.getExternalPathWithoutPrefix();
        statusText.setText(text);
        resultLayout.setVisibility(View.VISIBLE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    private void initViews() {
        String title = getString(R.string.action_extract_mtz);
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(title);
        mTitleBar.setLeftClickListener(this::onBackClick);
        resultLayout = findViewById(R.id.layout_result);
        statusText = findViewById(R.id.tv_extract_status);
    }

    /**
     * Messages 0 to 4 form a chain, and each step queues the next one. File work runs on
     * handlerThread, and dialog changes are posted back with runOnUiThread. Order: 0 unzips, 1
     * copies fancy icons, 2 lists static icons, and the static icon dialog's worker thread then
     * sends 3 (2 sends it itself when there are none) for the remaining resources and 4 for cleanup.
     */
    private void initWorkHandler() {
        // The thread must be started before getLooper is called, or the Handler has no looper to
        // bind to.
        handlerThread = new HandlerThread("Predictor Worker");//创建一个HandlerThread并启动它
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 0:
                        boolean succeed = unzipTheme();
                        // The result is held in a local so the lambda can pass it to the UI
                        // thread.
                        runOnUiThread(() -> onUnzipDone(succeed));
                        break;
                    case 1:
                        // The dialog is posted while extractFancyIcons already runs here, and step
                        // 2 dismisses it.
                        runOnUiThread(() -> showExtractProgress());
                        extractFancyIcons();
                        break;
                    case 2:
                        runOnUiThread(BlockingProgressDialog::dismissActive);
                        collectResIcons();
                        break;
                    case 3:
                        Boolean aBoolean = extractThemeResources();
                        runOnUiThread(() -> onScanDone(aBoolean));
                        break;
                    case 4:
                        boolean ok = clearTempFiles();
                        runOnUiThread(() -> onCompletionDone(ok));
                        break;
                }
            }

            private void onUnzipDone(boolean succeed) {
                BlockingProgressDialog.dismissActive();
                if (succeed) {
                    workHandler.sendEmptyMessage(1);
                } else {
                    ToastHelper.showResId(R.string.msg_operate_fail);
                }
            }

            private void showExtractProgress() {
                // Skips the dialog when the activity has left the stack, so none is attached to a
                // finished screen.
                if (ActivityUtils.isActivityExistsInStack(MtzExtract.this)) {
                    BlockingProgressDialog.showProgress(
                            MtzExtract.this,
                            getString(R.string.str_waiting),
                            "正在提取动态图标");
                }
            }

            private void onScanDone(boolean aBoolean) {
                BlockingProgressDialog.dismissActive();
                if (aBoolean) {
                    if (ActivityUtils.isActivityExistsInStack(MtzExtract.this)) {
                        BlockingProgressDialog.showProgress(
                                MtzExtract.this,
                                getString(R.string.str_waiting),
                                getString(R.string.msg_please_wait));
                    }
                    // Cleanup is queued after the waiting dialog is requested; onCompletionDone
                    // dismisses it.
                    workHandler.sendEmptyMessage(4);
                } else {
                    ToastHelper.showResId(R.string.msg_operate_fail);
                }
            }

            private void onCompletionDone(boolean ok) {
                BlockingProgressDialog.dismissActive();
                if (ok) {
                    showCompletion();
                } else {
                    ToastHelper.showResId(R.string.msg_operate_fail);
                }
            }
        };
    }

    /**
     * Accepts any non-null entry; the filter argument is not consulted.
     */
    private static boolean acceptUri(FileFilter2 filter, Uri file) {
        return file != null;
    }

    /**
     * Ignores the Uri and accepts whenever the picker's kind is FileKind.MTZ, which
     * btnExtract_click sets in the config.
     */
    private static boolean isMtzType(FileFilter2 filter, Uri file) {
        return filter == FileKind.MTZ;
    }

    private void onBackClick(View v) {
        finish();
    }

    //regionImportant 文件过滤器
    private final FileFilter pngFilter = (pathname) -> {
        return pathname.getName().endsWith(".png");
    };


    private final FileFilter imageFilter = (FileFilter) (pathname) -> {
        return pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".png");
    };

    private final FileFilter ttfFilter = (FileFilter) (pathname) -> {
        return pathname.getName().endsWith(".ttf");
    };

    private final FileFilter messageBubbleFilter = (FileFilter) (pathname) -> {
        // Both tests must pass, so message_bubble.9.png matches but message_bubble.png does not.
        return pathname.getName().endsWith(".9.png") && pathname.getName().contains("message");
    };

    private final FileFilter wifiIconFilter = (FileFilter) (pathname) -> {
        return pathname.getName().startsWith("stat_sys_wifi_signal_") &&
                pathname.getName().endsWith(".png");
    };

    private final FileFilter signalIconFilter = (FileFilter) (pathname) -> {
        // Matches names like stat_sys_signal_4.png anywhere the substring appears, in any system
        // UI resource folder.
        return pathname.getName().contains("_sys_signal_") && pathname.getName().endsWith(".png");
    };

    private final FileFilter batteryIconFilter = (FileFilter) (pathname) -> {
        // Example: stat_sys_battery_charge.png contains _battery and ends in .png, so it is
        // copied.
        return pathname.getName().contains("_battery") && pathname.getName().endsWith(".png");
    };

    private final FileFilter toggleIconFilter = (FileFilter) (pathname) -> {
        // The on/off tests need a png suffix, but the toggle, _disable and _enable tests accept
        // any extension, so quick_toggle.xml would match too.
        return pathname.getName().endsWith("_on.png") || pathname.getName().endsWith("_off.png")
                || pathname.getName().contains("toggle") || pathname.getName().contains("_disable")
                || pathname.getName().contains("_enable");
    };
    //endregion

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void onExtractCancel(DialogInterface d) {
        // Stops the static icon loop; onStaticExtractDone still runs afterwards and continues with
        // step 3.
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    private void onExtractDismiss(DialogInterface d1) {
        // Registered as the show listener, so the worker starts as soon as the progress dialog
        // appears.
        startStaticExtract((MaterialDialog) d1);
    }

    private void onStaticExtractDone(MaterialDialog dialog) {
        // Runs on the UI thread however the loop ended: finished, interrupted or cancelled. In
        // each case the chain continues with step 3.
        workerThread = null;
        dialog.dismiss();
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(
                    this,
                    getString(R.string.str_waiting),
                    "提取壁纸/状态栏/字体/短信");
        }
        workHandler.sendEmptyMessage(3);
    }

    private void extractStaticIcons(MaterialDialog dialog) {
        // Stops at the maximum, on interrupt or on cancel. Example with three icons: progress 0, 1
        // and 2 each copy a file, and at 3 the loop exits.
        while (!(dialog.getCurrentProgress() == dialog.getMaxProgress() || Thread.currentThread().isInterrupted() || dialog.isCancelled())) {
            try {
                // The dialog's progress doubles as the loop index; it is incremented even after a
                // skip or an exception, so one bad file cannot stall the loop.
                String fromPath = ((File) iconFiles.get(dialog.getCurrentProgress())).getAbsolutePath();
                if (FileUtils.isFile(fromPath) && FileUtils.getFileExtension(fromPath).equals("png")) {
                    String toPath = outputDir + "/图标_静态/" + FileUtils.getFileName(fromPath);
                    FileSaver.copyToMediaStore(this, fromPath, toPath);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            dialog.incrementProgress(1);
        }
        // The dialog and the next message are handled on the UI thread, not on the worker.
        runOnUiThread(() -> onStaticExtractDone(dialog));
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        MtzExtract.this.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        // Clearing the field makes showCompletion log instead of showing a stale
                        // ad.
                        interstitialAd = null;

                        String error =
                                String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(),
                                        loadAdError.getMessage());
                    }

                });
    }

    private void showProgressDialog(int maxValue) {
        // progress(false, max, true) gives a determinate bar with the icon count as maximum and
        // shows the min/max numbers.
        new MaterialDialog.Builder(this)
                .title("提取应用图标")
                .content(R.string.msg_please_wait)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, maxValue, true)
                .cancelListener((d) -> onExtractCancel(d))
                .showListener((d) -> onExtractDismiss(d))
                .cancelable(false)
                .negativeText(R.string.str_cancel)
                .show();
    }

    private void startWorker(@NonNull Runnable run) {
        // Interrupts any earlier worker first, so two loops never copy icons at once.
        if (workerThread != null) {
            workerThread.interrupt();
        }
        workerThread = new Thread(run);
        workerThread.start();
    }

    private boolean unzipTheme() {
        try {
            String[] fileTypes = getResources().getStringArray(R.array.file_filter);
            // Success means the helper returned exactly "OK"; any other result or an exception
            // counts as failure, and onUnzipDone then shows a toast.
            return "OK".equals(ZipHelper.unzipAndExtractAll(tempZipPath, extractedThemeDir, fileTypes));
        } catch (Exception e) {
            LogUtils.e("unzipTheme", e.getMessage());
            return false;
        }
    }

    private void startStaticExtract(MaterialDialog materialDialog) {
        startWorker(() -> {
            extractStaticIcons(materialDialog);
        });
    }

    //region 控件事件

    public void btnExtract_click(View view) {
        // Resets the working area and per-run state before a new pick, so a failed earlier run
        // cannot leak into this one.
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        createdDirs.clear();

        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.MTZ);
        config.setMaxCount(1);
        config.setMinCount(1);
        config.setFilter((filter, dir) -> {// 自定义文件选择过滤器
            return acceptUri(filter, dir);
        });

        filePicker = FilePicker.Companion.with(this)
                .setRequestCode(1)// 请求码，与 onActivityResult 中的判断一致
                .mimeType("application/octet-stream")// MIME过滤
                .applyOptions(config)// 扩展配置
                .filter(MtzExtract::isMtzType)// 文件过滤
                .callback(new ImageSelectCallback() {

                    @Override
                    public void onSelected(List items) {
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        try {
                            // Only the first item is used, matching the count limit of one; its
                            // name without extension becomes part of the output folder name.
                            String zipFileName = FileUtils.getFileNameNoExtension(UriNameResolver.NameExtractor.getFileName(((MediaItem) items.get(0)).getUri()));
                            InputStream in =
                                    getContentResolver().openInputStream(Objects.requireNonNull(((MediaItem) items.get(0)).getUri()));
                            // If writing the stream fails, the chain is never started and only a
                            // toast is shown.
                            if (!FileIOUtils.writeFileFromIS(tempZipPath, in)) {
                                ToastHelper.showText("复制主题文件失败！");
                                return;
                            }

                            // Example: picking MyTheme.mtz gives a folder like
                            // Download/MyTheme_123, so repeated extractions of one file usually
                            // get separate folders.
                            outputDir = FileSaver.getDownloadPath() + File.separator + zipFileName + "_" + ThemeFileUtils.randomDigits(3);

                            if (ActivityUtils.isActivityExistsInStack(MtzExtract.this)) {
                                BlockingProgressDialog.showProgress(
                                        MtzExtract.this,
                                        getString(R.string.str_context_info),
                                        getString(R.string.msg_please_wait));
                            }

                            // Starts the chain; the unzip step dismisses this dialog in
                            // onUnzipDone.
                            workHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.showText(e.getMessage() != null ? e.getMessage() : getString(R.string.error));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showText(throwable.getMessage() != null ? throwable.getMessage() : getString(R.string.error));
                    }
                })
                .start();
    }

    //endregion

    //region 系统

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将文件选择结果交给选择器处理
        if (requestCode == 0x01) {
            if (filePicker != null) {
                filePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtzextract);
        initViews();
        initWorkHandler();
        MobileAds.initialize(
                this,
                MtzExtract::onAdsInitialized);
        loadInterstitialAd();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Messages already due are still handled before the looper stops, and later sends to
        // workHandler are dropped.
        handlerThread.quitSafely();//退出handlerThread
        if (adView != null) {
            adView.destroy();
        }
        // Clears the theme working area when the screen is destroyed, even mid-run.
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Interrupting the worker ends the static icon loop early. onStaticExtractDone then queues
        // step 3, so pausing skips only the remaining static icons.
        if (workerThread != null && !workerThread.isInterrupted() && workerThread.isAlive()) {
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

    //endregion
}
