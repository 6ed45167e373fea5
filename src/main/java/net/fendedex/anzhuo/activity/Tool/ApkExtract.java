/*
 * Pulls the images out of a chosen APK into a download folder. The user picks one APK, which is
 * copied to a fixed temporary zip path. A background HandlerThread then runs three steps in a
 * fixed order: it unzips the entries matching "res", moves the images from the richest image
 * folder to media storage, and cleans up the temporary files. After each step the UI thread closes
 * the current progress dialog, shows the next one and queues the next message, while any failure
 * stops the chain with a toast. When the last step succeeds, the result text is shown along with
 * an interstitial ad, if one has loaded. A banner ad is loaded when the activity is created.
 */
package net.fendedex.anzhuo.activity.Tool;

import helper.ToastHelper;

import android.content.Context;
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

import picker.ImageSelectCallback;
import picker.FilePickerConfig;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ZipUtils;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.theme.FileSaver;
import app.theme.AppNameProvider;
import app.theme.TempDirCleaner;
import app.theme.ThemeFileUtils;
import app.theme.AppLauncher;

import resolver.UriNameResolver;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class ApkExtract extends BaseActivityPortrait {

    /**
     * The unzip target. The picker callback writes to tempZipPath, and unzipTheme reads it, so
     * both places depend on these fixed paths.
     */
    private final String tempDir = PathUtils.getExternalAppFilesPath()+"/fendeDex/TempTheme";
    private final String tempZipPath = PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme.zip";
    private LinearLayout  resultLayout;
    private TextView resultText;
    /**
     * Set for each run by the picker callback, before the worker chain starts. The image move and
     * the cleanup step both read it.
     */
    private String outputDir;
    private String selectedImageDir;
    private FilePicker picker;
    private AdView adView;
    private InterstitialAd interstitialAd;
    protected Handler workHandler = null;
    protected HandlerThread workerThread = null;
    /**
     * The message codes form a chain, and each step's UI callback sends the next code only on
     * success.
     */
    private static final int MSG_EXTRACT = 0;
    private static final int MSG_FIND_IMAGES = 1;
    private static final int MSG_CLEAN_TEMP = 2;

    /**
     * Used as the picker config filter, it accepts any non-null Uri whatever the filter argument
     * is.
     */
    private static boolean isValidUri(FileFilter2 fileFilter, Uri uri) {
        return uri != null;
    }

    /**
     * Identity comparison, so only the APK file kind passes.
     */
    private static boolean isApkType(FileFilter2 fileFilter, Uri uri) {
        return fileFilter == FileKind.APK;
    }

    private final FileFilter imageFilter = ApkExtract::isImageFile;

    /**
     * The arguments are swapped in the compare, which sorts entries by image count from highest to
     * lowest.
     */
    private static int compareByCountDesc(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
        return Integer.compare(b.getValue(), a.getValue());
    }

    /**
     * Counts the images directly inside each direct subfolder of res, and in res itself, without
     * going into deeper levels. Folders with no images are left out. The folder with the most
     * images wins. For example, res/drawable with 5 images and res/mipmap with 3 means drawable is
     * chosen and its images are moved. On equal counts, the winner depends on HashMap iteration
     * order. Returns false when no images were found or when anything throws.
     */
    private boolean scanImageFolders() {
        try {
            String searchDir = tempDir + "/res";
            Map<String, Integer> dirCountMap = new HashMap<>();
            // 直接遍历并检查是否为目录
            for (File item : FileUtils.listFilesInDir(searchDir, false)) {
                if (FileUtils.isDir(item)) { // 只处理目录
                    List<File> images = FileUtils.listFilesInDirWithFilter(item, imageFilter, false);
                    if (!ObjectUtils.isEmpty(images)) {
                        dirCountMap.put(item.getAbsolutePath(), images.size());
                    }
                }
            }
            // 检查搜索目录本身是否包含图片
            List<File> directImages = FileUtils.listFilesInDirWithFilter(searchDir, imageFilter, false);
            if (!ObjectUtils.isEmpty(directImages)) {
                dirCountMap.put(searchDir, directImages.size());
            }
            if (ObjectUtils.isEmpty(dirCountMap)) {
                return false;
            } else {
                List<Map.Entry<String, Integer>> sortedList = new ArrayList<>(dirCountMap.entrySet());
                Collections.sort(sortedList, ApkExtract::compareByCountDesc);
                // The loop breaks after its first pass, so it only takes the top entry of the
                // sorted list.
                for (Map.Entry<String, Integer> entry : sortedList) {
                    selectedImageDir = entry.getKey();
                    break;
                }
            }
            FileSaver.moveDirToMediaStore(this,selectedImageDir,outputDir,imageFilter);
            return true;
        } catch (Exception e) {
            LogUtils.e("获取图片文件夹失败：" + e.getMessage());
            return false;
        }
    }

    /**
     * The suffix match is case-sensitive, so ".PNG" or ".webp" files are not counted.
     */
    private static boolean isImageFile(File file) {
        return file.getName().endsWith(".jpg") || file.getName().endsWith(".png");
    }

    private void showResult() {
        String nowtime = getString(R.string.title_extract_result);
        // Joins the result title, the finish message and the app's external path into a single
        // label.
        String finishtxt = nowtime+getString(R.string.msg_finish)+ AppNameProvider.getExternalPathWithoutPrefix();
        resultText.setText(finishtxt);
        resultLayout.setVisibility(View.VISIBLE);
        // The ad is shown only if it has loaded. Its callbacks clear the field after it is
        // dismissed or fails to show, and loading happens only in onCreate. Later runs in the same
        // activity therefore just log.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    private void initViews() {
        String actionbarTitle = getString(R.string.title_layout);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(actionbarTitle);
        titleBar.setLeftClickListener(this::onBackClick);
        resultLayout = findViewById(R.id.layoutApkExtractResult);
        resultText = findViewById(R.id.LabelApkExtractResult);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A Handler on the HandlerThread's looper makes handleMessage run off the UI thread, so the
     * file work does not block the UI. Each result is posted back with runOnUiThread, because
     * dialogs and toasts need the UI thread.
     */
    private void initWorker() {
        workerThread = new HandlerThread("Predictor Worker");
        workerThread.start(); // 启动线程后使用线程内的Looper来创建Handler实例
        workHandler = new Handler(workerThread.getLooper()) {
            private void onUnzipDone(boolean success) {
                //隐藏所有提示
                BlockingProgressDialog.dismissActive();
                if (success) {
                    Context context = ApkExtract.this;
                    // The progress dialog is shown only while the activity is still in the stack.
                    // The next step is queued either way.
                    if (ActivityUtils.isActivityExistsInStack(ApkExtract.this)) {
                        BlockingProgressDialog.showProgress(context, ApkExtract.this.getString(R.string.title_find_image),
                                ApkExtract.this.getString(R.string.title_wait_result));
                    }
                    workHandler.sendEmptyMessage(MSG_FIND_IMAGES);
                } else {
                    // 显示错误信息
                    ToastHelper.showShort("解压" + ApkExtract.this.getString(R.string.title_image_author));
                }
            }

            private void onScanDone(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    Context context = ApkExtract.this;
                    if (ActivityUtils.isActivityExistsInStack(ApkExtract.this)) {
                        BlockingProgressDialog.showProgress(context, ApkExtract.this.getString(R.string.title_clear_temp),
                                ApkExtract.this.getString(R.string.title_wait_result));
                    }
                    workHandler.sendEmptyMessage(MSG_CLEAN_TEMP);
                } else {
                    // 显示错误信息
                    ToastHelper.showShort(R.string.title_image_author);
                }
            }

            private void onCleanDone(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    showResult();
                } else {
                    // 显示错误信息
                    ToastHelper.showShort(R.string.title_image_author);
                }
            }

            // Each case does its blocking file work on the worker thread, then passes the boolean
            // result to its UI callback. Any other message code is ignored.
            @Override
            public void handleMessage(@NonNull Message msg) {
                boolean result;
                switch (msg.what) {
                    case MSG_EXTRACT:
                        result = unzipTheme();
                        runOnUiThread(() -> onUnzipDone(result));
                        break;
                    case MSG_FIND_IMAGES:
                        result = scanImageFolders();
                        runOnUiThread(() -> onScanDone(result));
                        break;
                    case MSG_CLEAN_TEMP:
                        result = cleanTempDir();
                        runOnUiThread(() -> onCleanDone(result));
                        break;
                }
            }
        };
    }

    // Called when the Mobile Ads SDK has finished initializing.
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * The loaded ad is stored in interstitialAd for showResult. A failed load leaves the field
     * null, so showResult only logs.
     */
    private void loadInterstitialAd() {
        String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback()
        {
            @Override public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                interstitialAd = interstitialAd1;
                LogUtils.i("onAdLoaded");
                interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        interstitialAd = null;
                        LogUtils.d("The ad was dismissed.");
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        LogUtils.d("The ad failed to show.");
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtils.d("The ad was shown.");
                    }
                });
            }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    /**
     * Extracts only the entries that match the keyword "res" into tempDir. An empty result or an
     * exception counts as failure.
     */
    private boolean unzipTheme() {
        try {
            List<File> unzipFiles = ZipUtils.unzipFileByKeyword(tempZipPath, tempDir, "res");
            return !ObjectUtils.isEmpty(unzipFiles);
        } catch (Exception e) {
            LogUtils.e("unzipTheme", e.getMessage());
        }
        return false;
    }
    /**
     * TempDirCleaner runs outside the try block, so the return value reflects only whether
     * cleanThemeTemp throws.
     */
    private boolean cleanTempDir() {
        TempDirCleaner.clean(Collections.singletonList(outputDir));
        try {
            ThemeFileUtils.cleanThemeTemp();
            return true;
        } catch (Exception e) {
            LogUtils.e("deleteTempDir",e.getMessage());
        }
        return false;
    }

    /**
     * Clears the chosen folder, the temporary files and the previous result before each run. It
     * then opens a picker for exactly one APK.
     */
    public void btnExtract_click(View view) {
        selectedImageDir=null;
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.APK);
        config.setMaxCount(1);
        config.setMinCount(1);
        config.setFilter(ApkExtract::isValidUri);

        this.picker = FilePicker.Companion
                .with(this)
                .setRequestCode(1)
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(new FilePickerConfig[]{config})
                .filter(ApkExtract::isApkType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> files) {
                        if (files != null && !files.isEmpty()) {
                            try {
                                // The display name minus its extension becomes part of the output
                                // folder name. For example, "blue.apk" becomes "blue".
                                String originalFileName = UriNameResolver.NameExtractor.getFileName(files.get(0).getUri());
                                if (!StringUtils.isEmpty(originalFileName)) {
                                    originalFileName = FileUtils.getFileNameNoExtension(originalFileName);
                                }
                                InputStream contentStream = getContentResolver().openInputStream(Objects.requireNonNull(files.get(0).getUri()));
                                // The selected APK is copied to tempZipPath, and a failed copy
                                // stops the run before any worker step.
                                if (!FileIOUtils.writeFileFromIS(tempZipPath, contentStream)) {
                                    ToastHelper.showShort("复制主题文件失败！");
                                } else {
                                    // The folder name joins the download directory, the base name,
                                    // an underscore and ThemeFileUtils.randomDigits(3). This keeps
                                    // repeated extractions of the same APK apart.
                                    outputDir = AppLauncher.getDownloadDirName()+File.separator+ originalFileName + "_"+ ThemeFileUtils.randomDigits(3);
                                    Context context = ApkExtract.this;
                                    if (ActivityUtils.isActivityExistsInStack(ApkExtract.this)) {
                                        BlockingProgressDialog.showProgress(context, ApkExtract.this.getString(R.string.title_extract_theme),
                                                ApkExtract.this.getString(R.string.title_wait_result));
                                    }
                                    // Starts the worker chain. outputDir has to be set before this
                                    // call, because later steps read it.
                                    workHandler.sendEmptyMessage(MSG_EXTRACT);
                                }
                            } catch (Exception e) {
                                // Opening the stream, or a null Uri from requireNonNull, lands
                                // here.
                                LogUtils.e(e.getMessage());
                                ToastHelper.showShort("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastHelper.showError(error.getMessage());
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, so the picker handles only its own result.
        if (requestCode == 1) {
            if (picker != null) {
                picker.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_extract);
        initViews();
        // The worker must exist before the extract button can send messages to workHandler.
        initWorker();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, ApkExtract::onAdsInitialized);
        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish, then stops the thread. After that
        // the temporary files are removed.
        workerThread.quitSafely();
        if (adView != null) {
            adView.destroy();
        }
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused and resumed along with the activity.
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
