/*
 * Extracts resources from a picked OPPO theme file into a new output folder, as a chain of steps.
 * A pick copies the file to a temporary zip and posts message 0 to a handler on a background
 * HandlerThread. Each step runs there, then passes its result to the UI thread, which swaps a
 * blocking progress dialog and posts the next message. Step 0 unzips the theme, and any icons
 * found are moved on a separate thread under a progress dialog. Step 1 copies wallpapers and
 * system icons, and step 2 cleans temporary folders before the result and an interstitial ad are
 * shown.
 */
package net.fendedex.anzhuo.activity.OPPO;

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

import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.FileFilter2;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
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

import helper.ToastHelper;

import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.TempDirCleaner;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

import resolver.UriNameResolver;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class OppoExtract extends BaseActivityPortrait {

    /**
     * Bound to handlerThread's looper in initWorker. Message codes 0, 1 and 2 pick the unzip,
     * extraction and cleanup steps, and all of them run one after another on that single thread.
     */
    protected Handler workerHandler = null;
    protected HandlerThread handlerThread = null;
    /**
     * The theme zip is unpacked into this folder. Every later step reads from it: the icons
     * folder, the wallpaper folder and the per-package res folders.
     */
    private final String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme";
    /**
     * onSelected writes the picked theme's bytes to this path, and unzipTheme reads it back.
     */
    private final String themeZipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
    /**
     * Holds the output folders handed to TempDirCleaner.clean in step 2. Only the SMS folder is
     * added, and btnExtract_click clears the list before each new run.
     */
    private final List tempDirs = new ArrayList();
    /**
     * Used in extractResources to pick the SMS images out of the messaging res folder.
     */
    private final FileFilter messageIconFilter = file -> isMessageIcon(file);
    /**
     * Used in extractResources to pick charging images out of the system UI res folder.
     */
    private final FileFilter chargingIconFilter = file -> isChargingIcon(file);
    private TextView resultText;
    private LinearLayout resultLayout;
    private FilePicker filePicker;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Root folder for one extraction, set in onSelected before message 0 is sent. Every output
     * path in the later steps starts from it.
     */
    private String outputDir;
    /**
     * The icon-moving thread. startWorker sets it, onIconMoveDone clears it, and a dialog cancel
     * or onPause interrupts it.
     */
    private Thread workerThread;
    /**
     * Set by scanIcons and read by index from the mover thread, so it must be filled before the
     * progress dialog starts the move.
     */
    private List iconFiles;

    /**
     * Step 2 on the worker looper. It returns false only when cleanThemeTemp throws, and that
     * result decides whether handleMove shows the output path or a failure toast.
     */
    private boolean deleteTempDir() {
        TempDirCleaner.clean(tempDirs);
        try {
            ThemeFileUtils.cleanThemeTemp();
            return true;
        } catch (Exception e) {
            LogUtils.e("deleteTempDir", e.getMessage());
        }
        return false;
    }

    /**
     * Called on the UI thread after a successful unzip. When the icons directory is missing or
     * empty, no dialog is shown and the chain goes on with step 1.
     */
    private void scanIcons() {
        try {
            // Lists the folder recursively. The mover checks each entry with isFile or isDir, so
            // the list is handled whether it holds files, folders or both.
            iconFiles = FileUtils.listFilesInDir(themeDir + "/icons", true);
            // The dialog's maximum is the number of entries. The move only begins from the
            // dialog's show listener, so the mover never runs before the dialog exists.
            if (!ObjectUtils.isEmpty(iconFiles) && iconFiles.size() > 0)
                showProgressDialog(iconFiles.size());
            else workerHandler.sendEmptyMessage(1);
            //扫描 icons 目录获取图标文件
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Back and outside touches cannot cancel this dialog. Showing the dialog starts the mover, and
     * a cancel interrupts it.
     */
    private void showProgressDialog(int max) {
        new MaterialDialog.Builder(this)
                .title("提取图标")
                .content(R.string.processing_wait)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, max, true)
                .cancelListener(dialog -> onDialogCancel(dialog))
                .showListener(dialog -> onDialogPositive(dialog))
                .cancelable(false)
                .negativeText(R.string.abort_cancel)
                .show();
    }

    /**
     * Stops the mover; its loop checks for interruption on each pass.
     */
    private void onDialogCancel(DialogInterface dialog) {
        if (workerThread != null)
            workerThread.interrupt();
    }

    private void onDialogPositive(DialogInterface dialog) {
        // The cast is needed because the listener receives a DialogInterface, while the mover
        // needs MaterialDialog progress methods.
        startMoveTask((MaterialDialog) dialog);
    }

    private void startMoveTask(MaterialDialog progressDialog) {
        startWorker(() -> moveIconsInBackground(progressDialog));
    }

    /**
     * Interrupts any earlier mover before the reference is replaced, so the field always points at
     * the newest thread.
     */
    private void startWorker(Runnable task) {
        if (workerThread != null)
            workerThread.interrupt();
        workerThread = new Thread(task);
        workerThread.start();
    }

    /**
     * Walks iconFiles using the dialog's progress as the index, so every pass must add one,
     * whether it moves, skips or fails, or it would read the same entry again. With 3 entries it
     * reads indexes 0, 1 and 2, then stops when progress reaches 3. It also stops on interrupt or
     * cancel, but still posts onIconMoveDone, so the chain goes on to step 1 either way.
     */
    private void moveIconsInBackground(MaterialDialog progressDialog) {
        String icons = outputDir + "/图标_静态/";
        String aniIcons = outputDir + "/图标_动态/";
        while (progressDialog.getCurrentProgress() != progressDialog.getMaxProgress() &&
                !Thread.currentThread().isInterrupted() && !progressDialog.isCancelled()) {
            try {
                int index = progressDialog.getCurrentProgress();
                String filepath = ((File) iconFiles.get(index)).getAbsolutePath();
                String newPath;
                // 判断文件是否为 res 目录下的静态图标
                if (filepath.contains("/res/") && FileUtils.isFile(filepath)) {
                    // Static icons are copied flat by file name. For example,
                    // .../icons/res/drawable/a.png goes to 图标_静态/a.png.
                    newPath = icons + FileUtils.getFileName(filepath);
                } else if (filepath.contains("/fancy_icons/") && FileUtils.isDir(filepath)) {
                    // Animated icons are whole folders under fancy_icons. The substring starts at
                    // the last slash and keeps it, so .../fancy_icons/x gives aniIcons followed by
                    // /x.
                    newPath = aniIcons + filepath.substring(filepath.lastIndexOf("/"));
                } else {
                    // Any other entry only advances the progress; continue skips the increment at
                    // the end of the loop, so it must be done here.
                    progressDialog.incrementProgress(1);
                    continue;
                }
                if (FileUtils.isFileExists(newPath)) {
                    // On a name clash, the name is replaced by one from
                    // ThemeFileUtils.randomizeFileName.
                    newPath = ThemeFileUtils.randomizeFileName(newPath);
                }
                // Folders and single files go through different FileSaver methods into MediaStore.
                if (FileUtils.isDir(filepath)) FileSaver.moveDirToMediaStore(this, filepath, newPath, null);
                else FileSaver.moveFileToMediaStore(this, filepath, newPath);
            } catch (Exception e) {
                // A failed item is counted like a moved one, so the loop goes on to the next.
                LogUtils.e(e.getMessage());
            }
            // Runs for moved and failed entries alike, and this is what moves the loop forward.
            progressDialog.incrementProgress(1);
        }
        // 切换到主线程更新UI
        runOnUiThread(() -> onIconMoveDone(progressDialog));
    }

    /**
     * Step 1 on the worker looper. It copies each resource group out of themeDir into its own
     * subfolder of outputDir. The first exception skips every later group and returns false, while
     * groups already copied stay where they are.
     */
    private Boolean extractResources() {
        try {
            // 壁纸
            FileSaver.moveDirToMediaStore(this, themeDir + "/wallpaper/res", outputDir + "/壁纸", null);
            // 短信 key word: message_normal message_pressed
            String mmsResPath = themeDir + "/com.android.mms/res";
            String msgIcons = outputDir + "/短信/";
            // The SMS folder is the only output listed for cleanup in step 2.
            tempDirs.add(msgIcons);
            ThemeFileUtils.saveFilesToDir(this,
                    FileUtils.listFilesInDirWithFilter(mmsResPath, messageIconFilter, true),
                    msgIcons);
            // 充电图标
            String chargeStatusIconPath = themeDir + "/com.android.systemui/res";
            String chargeIcons = outputDir + "/充电图标/";
            ThemeFileUtils.saveFilesToDir(this,
                    FileUtils.listFilesInDirWithFilter(chargeStatusIconPath, chargingIconFilter, true),
                    chargeIcons);
            // 状态栏图标 查OPPO/Statusbar
            String statusIconConfigXml = "OPPO/Statusbar.xml";
            // XmlUtils.listIconPaths takes the bundled config file, this item node path and the
            // resource base below. exportDrawablesToDir then resolves that list against themeDir.
            String statusIconPrefix = "/Data/ColorOS12/Item";
            String statusIconResBase = "/assets/res";
            String statusIconOutDir = outputDir + "/状态栏图标/";
            List statusbarList = XmlUtils.listIconPaths(this, statusIconConfigXml,
                    statusIconPrefix, statusIconResBase);
            ThemeFileUtils.exportDrawablesToDir(this, statusbarList, themeDir, statusIconOutDir);
            // 控制中心_开关 查OPPO/Controls，先取 Active 节点的图标，再追加 Others 节点的图标
            String controlsConfigXml = "OPPO/Controls.xml";
            String activeIconPrefix = "/Data/Active/Item";
            String otherIconPrefix = "/Data/Others/Item";
            String controlsOutDir = outputDir + "/控制中心_开关/";
            String controlsIconResBase = "/com.android.systemui/res";
            List icons = XmlUtils.listIconPaths(this, controlsConfigXml,
                    activeIconPrefix, controlsIconResBase);
            // Others are only appended when Active returns entries. An empty Active list skips the
            // whole controls group, even if Others has items.
            if (!ObjectUtils.isEmpty(icons)) {
                List otherIcons = XmlUtils.listIconPaths(this, controlsConfigXml,
                        otherIconPrefix, controlsIconResBase);
                // A null or empty Others list is skipped, so addAll never receives null.
                if (!ObjectUtils.isEmpty(otherIcons))
                    icons.addAll(otherIcons);
                ThemeFileUtils.exportDrawablesToDir(this, icons, themeDir, controlsOutDir);
            }
            // 系统设置图标 查OPPO/Settings
            String settingsIconConfigXml = "OPPO/Settings.xml";
            String settingsIconPrefix = "/Data/Item";
            String settingsIconResBase = "/com.android.settings/res";
            String settingsIconOutDir = outputDir + "/设置图标/";
            // Same lookup, for settings icons, against the settings package res folder.
            List settingIcons = XmlUtils.listIconPaths(this, settingsIconConfigXml,
                    settingsIconPrefix, settingsIconResBase);
            ThemeFileUtils.exportDrawablesToDir(this, settingIcons, themeDir, settingsIconOutDir);
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    /**
     * Needs both a keyword and the nine-patch suffix. message_normal.9.png passes, while
     * message_normal.png does not.
     */
    private static boolean isMessageIcon(File file) {
        return (file.getName().contains("message_normal") || file.getName().contains("message_pressed")) && file.getName().endsWith(".9.png");
    }

    /**
     * Any name containing charging passes, whatever its extension, for example
     * stat_sys_charging.png.
     */
    private static boolean isChargingIcon(File file) {
        return file.getName().contains("charging");
    }

    /**
     * Runs on the UI thread after the mover ends for any reason. The blocking dialog only appears
     * if the activity is still in the stack, but message 1 is sent in every case.
     */
    private void onIconMoveDone(MaterialDialog progressDialog) {
        workerThread = null;
        progressDialog.dismiss();
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(OppoExtract.this,
                    getString(R.string.processing_please_wait),
                    "提取壁纸/状态栏/短信");
        workerHandler.sendEmptyMessage(1);
    }

    /**
     * Last UI step. It shows the output location line, then shows the interstitial if one has
     * loaded; otherwise it only logs.
     */
    private void showResult() {
        String out = getString(R.string.theme_output) + getString(R.string.colon)
                + AppNameProvider.getExternalPathWithoutPrefix();
        resultText.setText(out);
        resultLayout.setVisibility(View.VISIBLE);
        // 显示插屏广告
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Only request code 1, the one set in btnExtract_click, is passed on to the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && filePicker != null) {
            filePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 回调 1：只接受非空 URI
    private static boolean acceptAnyUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    /**
     * Picker-level filter: it accepts an entry by its kind alone, OPPO, and ignores the URI.
     */
    private static boolean isOppoSource(FileFilter2 type, Uri uri) {
        return type == FileKind.OPPO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_oppo_embedded);
        // Looks up the title bar and the result views that showResult fills later.
        initViews();
        // The worker must exist before any pick, because onSelected posts to workerHandler.
        initWorker();
        // 初始化 Google Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
        // Loaded at start so that it may be ready by the time showResult runs.
        loadInterstitialAd();
        adView = findViewById(R.id.banner_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    private void initViews() {
        String title = getString(R.string.oppo_extract);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(view -> onBackClick(view));
        resultLayout = findViewById(R.id.resultLayout);
        resultText = findViewById(R.id.resultText);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Creates the single background looper for the three chain steps. Each case runs its step
     * here, then hands the result to a handle method on the UI thread, and that method sends the
     * next code.
     */
    private void initWorker() {
        handlerThread = new HandlerThread("Predictor Worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        boolean success = unzipTheme();
                        // The result is stored in a local variable so the lambda can carry it to
                        // the UI thread.
                        runOnUiThread(() -> handleScan(success));
                        break;
                    case 1:
                        Boolean isSuc = extractResources();
                        runOnUiThread(() -> handleExtract(isSuc));
                        break;
                    case 2:
                        boolean isOk = deleteTempDir();
                        runOnUiThread(() -> handleMove(isOk));
                        break;
                }
            }

            // End of step 2: removes the blocking dialog, then shows either the result or a
            // failure toast.
            private void handleMove(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    showResult();
                } else {
                    ToastHelper.showRes(R.string.tpl_operation_failed);
                }
            }

            // End of step 1: on success it shows a fresh blocking dialog and sends code 2; on
            // failure the chain stops with a toast.
            private void handleExtract(boolean isSuc) {
                BlockingProgressDialog.dismissActive();
                if (isSuc) {
                    if (ActivityUtils.isActivityExistsInStack(OppoExtract.this))
                        BlockingProgressDialog.showProgress(OppoExtract.this, getString(R.string.processing_please_wait), getString(R.string.processing_wait));
                    workerHandler.sendEmptyMessage(2);
                } else {
                    ToastHelper.showRes(R.string.tpl_operation_failed);
                }
            }

            // End of step 0: on success scanIcons takes over, either through the icon dialog or
            // straight to code 1.
            private void handleScan(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    scanIcons();
                } else {
                    ToastHelper.showRes(R.string.tpl_operation_failed);
                }
            }
        };
    }

    /**
     * interstitialAd is set when an ad loads and cleared when it is dismissed or fails to show, so
     * showResult shows each loaded ad at most once.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                interstitialAd = null;
                                LogUtils.d("The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                LogUtils.d("The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        // With no ad stored, showResult only logs.
                        interstitialAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    /**
     * Step 0 on the worker looper. It returns true only when ZipHelper.unzipAndExtractAll returns
     * exactly OK; any other result or an exception gives false.
     */
    private boolean unzipTheme() {
        try {
            // The parts listed in this resource array are zips inside the theme, unzipped in place.
            String[] excludedExtensions = getResources().getStringArray(R.array.oppo_zip_filter_image_ext);
            return "OK".equals(ZipHelper.unzipAndExtractAll(themeZipPath, themeDir, excludedExtensions));
        } catch (Exception e) {
            LogUtils.e("unzipTheme", e.getMessage());
        }
        return false;
    }

    /**
     * Click handler that starts a run. It clears what an earlier run left behind, then asks the
     * picker for exactly one OPPO theme file.
     */
    public void btnExtract_click(View view) {
        // 每次都清理临时文件
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        tempDirs.clear();
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = new FilePickerConfig();
        configs[0] = config;
        config.setFileType(FileKind.OPPO);
        config.setMinCount(1);              // 最少 1 个文件
        config.setMaxCount(1);              // 最多 1 个文件
        // Per-config filter: any non-null URI passes here, while the filter below checks the kind.
        config.setFilter((type, uri) -> acceptAnyUri(type, uri)); // 回调 1
        // Request code 1 must match the check in onActivityResult, or the result never reaches
        // this callback.
        filePicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(configs)
                .filter((type, uri) -> isOppoSource(type, uri)) // 回调 2
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        if (list != null && !list.isEmpty()) {
                            try {
                                // For example, a file named Blue.theme gives Blue; an empty name
                                // becomes Unknow.
                                String name = UriNameResolver.NameExtractor.getFileName(((MediaItem) list.get(0)).getUri());
                                if (StringUtils.isEmpty(name)) {
                                    name = "Unknow";
                                } else
                                    name = FileUtils.getFileNameNoExtension(name);
                                InputStream is = getContentResolver().openInputStream(((MediaItem) list.get(0)).getUri());
                                // If the copy fails, the chain never starts and no output folder
                                // is set.
                                if (!FileIOUtils.writeFileFromIS(themeZipPath, is)) {
                                    ToastHelper.show("复制主题文件失败！");
                                    return;
                                }
                                // For example, Blue gives the download folder name, a separator,
                                // then Blue_ followed by three random digits.
                                outputDir = AppLauncher.getDownloadDirName() + File.separator + name;
                                // Adds a random suffix, so repeated extractions of the
                                // same theme do not merge into one folder.
                                outputDir = outputDir + "_" + ThemeFileUtils.randomDigits(3);
                                if (ActivityUtils.isActivityExistsInStack(OppoExtract.this))
                                    BlockingProgressDialog.showProgress(OppoExtract.this,
                                            getString(R.string.extracting_dots),
                                            getString(R.string.processing_wait));
                                // Starts the chain at step 0 on the worker looper.
                                workerHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.show("复制解压主题文件失败！");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Picker failures only show their message; no step has been posted yet.
                        ToastHelper.show(throwable.getMessage());
                    }
                })
                .start(); // 启动选择功能

    }

    @Override
    public void onDestroy() {
        // Lets messages that are already due finish, then stops the worker looper.
        handlerThread.quitSafely();
        // 销毁广告实例
        if (adView != null)
            adView.destroy();
        // Removes unpacked theme files when the screen goes away.
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops a running mover. The mover still posts onIconMoveDone, so after a pause the chain
        // goes on to step 1 with whatever icons were already moved.
        if (workerThread != null && !workerThread.isInterrupted() && workerThread.isAlive()) {
            workerThread.interrupt();
        }
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }


}
