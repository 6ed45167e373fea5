/*
 * Lets the user pick one theme package file, copies it to a fixed temporary zip path, extracts the
 * entries listed for its extension into a temporary folder, and then passes that folder to
 * FileSaver.moveDirToMediaStore with a target directory name. The picker callback runs on the UI
 * thread, sets themeType and targetDir, and posts message 0 to a HandlerThread. The worker
 * extracts and sends the result back to the UI thread, which on success posts message 1 to
 * install. The install result is then shown on the UI thread. A blocking progress dialog covers
 * each step, and Google Mobile Ads banner and interstitial ads are loaded in onCreate.
 */
package net.fendedex.anzhuo.activity.Tool;

import helper.ToastHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.explorer.BlockingProgressDialog;
import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import resolver.UriNameResolver;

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

import java.io.File;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class UnzipTheme extends BaseActivityPortrait {
    /**
     * Extension of the picked file, such as "mtz", set in the picker callback before message 0 is
     * posted and read on the worker thread by decompressZip.
     */
    private String themeType;
    /**
     * Destination for installTheme: the download directory name, a slash, the picked file's base
     * name, an underscore and the randomDigits(3) suffix.
     */
    private String targetDir;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Handler bound to workerThread's looper; it stays null until initWorker runs at the end of
     * onCreate.
     */
    protected Handler workHandler = null;
    protected HandlerThread workerThread = null;
    private LinearLayout resultLayout;
    private TextView resultText;
    private FilePicker filePicker;

    private void initViews() {
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.unzip_theme));
        mTitleBar.setLeftClickListener(this::onBackClick);
        resultLayout = findViewById(R.id.tipsLayout);
        resultText = findViewById(R.id.result);
    }

    /**
     * Only this worker thread runs extraction and install, so the two steps never run at the same
     * time or block the UI thread.
     */
    private void initWorker() {
        workerThread = new HandlerThread("Predictor Worker");
        workerThread.start();
        // Runs the unzip and install steps on the worker thread
        Handler workerHandler = new Handler(workerThread.getLooper()) {

            // Runs on the UI thread; it dismisses the install dialog before showing either the
            // destination text or a failure toast.
            private void onInstallResult(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    String result = getString(R.string.successful) + getString(R.string.unzip_theme_to) + AppNameProvider.getExternalPathWithoutPrefix();
                    resultText.setText(result);
                    resultLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.showRes(R.string.fail);
                }
            }

            private void onDecompressResult(boolean success) {
                BlockingProgressDialog.dismissActive();
                if (success) {
                    // The dialog is shown only while the activity is still in the stack, but
                    // message 1 is posted either way, so install still runs.
                    if (ActivityUtils.isActivityExistsInStack(UnzipTheme.this)) {
                        BlockingProgressDialog.showProgress(UnzipTheme.this, getString(R.string.install_mtz), getString(R.string.wait_a_moment));
                    }
                    // Install is queued only after extraction succeeds, so tempThemeDir holds the
                    // extracted entries before it is moved.
                    workHandler.sendEmptyMessage(1);
                } else {
                    ToastHelper.show("解压" + getString(R.string.operation_failed));
                }
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        boolean success = decompressZip();
                        // success is effectively final, so the lambda can capture it and hand the
                        // worker's result to the UI thread.
                        runOnUiThread(() -> this.onDecompressResult(success));
                        break;
                    }
                    case 1: {
                        boolean success = installTheme();
                        runOnUiThread(() -> this.onInstallResult(success));
                        break;
                    }
                }
            }
        };

        workHandler = workerHandler;
    }

    /**
     * hwt
     */
    private static boolean acceptHwtUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    /**
     * mtz
     */
    private static boolean acceptMtzUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    /**
     * oppo
     */
    private static boolean acceptOppoUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    /**
     * itz
     */
    private static boolean acceptItzUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    /**
     * Filters by file kind alone and ignores the URI, so only the four kinds configured in
     * btnUnzipTheme_click pass.
     */
    private static boolean acceptVendorUri(FileFilter2 type, Uri uri) {
        return type == FileKind.HWT || type == FileKind.MTZ || type == FileKind.OPPO || type == FileKind.ITZ;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Extraction folder shared by decompressZip, which writes it, and installTheme, which moves
     * it.
     */
    private final String tempThemeDir = PathUtils.getExternalAppFilesPath()+"/fendeDex/TempTheme";

    /**
     * Must match tmpFilePath in the picker callback, because the picked file is copied to that
     * path and decompressZip reads it from here.
     */
    private final String tempZipPath = PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme.zip";

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
                        // Both the dismiss and the show-failure callbacks clear interstitialAd, so
                        // a shown ad is held only until its full-screen content ends.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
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

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        interstitialAd = null;
                        String error =
                                String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

                    }
                });
    }

    /**
     * Maps a resolved theme type to its entry list; "theme" is OPPO's. Any other value yields null,
     * and that null is passed straight to unzipAndExtractAll.
     */
    private String[] getThemeEntries(String themeType) {
        String[] entries;
        // The match is case-sensitive, so a file named Blue.MTZ gives "MTZ", which falls to
        // default.
        switch (themeType) {
            case "theme":
                entries = getResources().getStringArray(R.array.oppo_entries);
                break;
            case "mtz":
                entries = getResources().getStringArray(R.array.mtz_entries);
                break;
            case "hwt":
                entries = getResources().getStringArray(R.array.hwt_entries);
                break;
            case "itz":
                entries = getResources().getStringArray(R.array.itz_entries);
                break;
            default:
                entries = null;
                break;
        }
        return entries;
    }

    /**
     * Returns true only if FileSaver finishes without throwing; any exception is logged and
     * reported as false.
     */
    private boolean installTheme() {
        try {
            FileSaver.moveDirToMediaStore(this, tempThemeDir, targetDir, null);
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    private boolean decompressZip() {
        try {
            String[] entries = getThemeEntries(themeType);
            // Only the exact result string "OK" counts as success; any other return value or an
            // exception yields false.
            return "OK".equals(ZipHelper.unzipAndExtractAll(tempZipPath, tempThemeDir, entries));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    public void btnUnzipTheme_click(View view) {
        // Runs ThemeFileUtils.cleanThemeTemp before each new pick.
        ThemeFileUtils.cleanThemeTemp();
        // Clean old result
        resultLayout.setVisibility(View.GONE);
        // Launch file picker by file kind
        FilePickerConfig[] configs = new FilePickerConfig[4];
        // HWT
        FilePickerConfig hwtConfig = new FilePickerConfig();
        // Each of the four kind configs requires exactly one file (min and max are both 1), and
        // its filter only rejects a null URI.
        configs[0] = hwtConfig;
        hwtConfig.setFileType(FileKind.HWT);
        hwtConfig.setMaxCount(1);
        hwtConfig.setMinCount(1);
        hwtConfig.setFilter(UnzipTheme::acceptHwtUri);
        // MTZ
        FilePickerConfig mtzConfig = new FilePickerConfig();
        configs[1] = mtzConfig;
        mtzConfig.setFileType(FileKind.MTZ);
        mtzConfig.setMaxCount(1);
        mtzConfig.setMinCount(1);
        mtzConfig.setFilter(UnzipTheme::acceptMtzUri);
        // OPPO
        FilePickerConfig oppoConfig = new FilePickerConfig();
        configs[2] = oppoConfig;
        oppoConfig.setFileType(FileKind.OPPO);
        oppoConfig.setMaxCount(1);
        oppoConfig.setMinCount(1);
        oppoConfig.setFilter(UnzipTheme::acceptOppoUri);
        // ITZ
        FilePickerConfig itzConfig = new FilePickerConfig();
        configs[3] = itzConfig;
        itzConfig.setFileType(FileKind.ITZ);
        itzConfig.setMaxCount(1);
        itzConfig.setMinCount(1);
        itzConfig.setFilter(UnzipTheme::acceptItzUri);

        filePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(configs)
                .filter(UnzipTheme::acceptVendorUri)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> mediaItems) {
                        // Only the first selected item is used, and an empty or null selection
                        // does nothing.
                        if (mediaItems != null && !mediaItems.isEmpty()) {
                            try {
                                String tmpFilePath = PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme.zip";
                                // A null URI makes requireNonNull throw, and the catch below shows
                                // it as a toast. If the copy fails, the method returns before
                                // themeType or targetDir is updated.
                                if (!FileIOUtils.writeFileFromIS(tmpFilePath, getContentResolver().openInputStream(Objects.requireNonNull(mediaItems.get(0).getUri())))) {
                                    ToastHelper.show("复制主题文件失败！");
                                    return;
                                }
                                String name = UriNameResolver.NameExtractor.getFileName(mediaItems.get(0).getUri());
                                // Strips only the extension. For "Blue.mtz", name becomes "Blue",
                                // and an empty resolved name becomes "Unknown".
                                name = StringUtils.isEmpty(name) ? "Unknown" : FileUtils.getFileNameNoExtension(name);
                                // The name is resolved again here. For "Blue.mtz", this gives
                                // "mtz", which getThemeEntries maps to R.array.mtz_entries.
                                themeType = FileUtils.getFileExtension(UriNameResolver.NameExtractor.getFileName(mediaItems.get(0).getUri()));
                                targetDir = AppLauncher.getDownloadDirName()+File.separator+name+"_"+ThemeFileUtils.randomDigits(3);
                                if (ActivityUtils.isActivityExistsInStack(UnzipTheme.this)) {
                                    BlockingProgressDialog.showProgress(UnzipTheme.this,getString(R.string.unzipping),getString(R.string.wait_a_moment));
                                }
                                // Message 0 starts extraction on the worker thread. It must be
                                // posted after themeType and targetDir are set, because the worker
                                // reads both fields.
                                workHandler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                ToastUtils.showLong(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showLong(t.getMessage());
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one given to setRequestCode, so the picker's result is routed to
        // filePicker only for this code.
        if (requestCode == 1) {
            if (filePicker != null) {
                filePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unzip_theme);
        initViews();
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, UnzipTheme::onAdsInitialized);

        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The worker starts last, so workHandler exists before any button click can post to it.
        initWorker();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // quitSafely lets messages already due finish, then stops the looper. Messages posted
        // after this are not delivered.
        workerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed after it in onResume, so it
        // runs only while the activity is in the foreground.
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
