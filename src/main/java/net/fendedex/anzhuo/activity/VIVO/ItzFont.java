/*
 * Lets the user take a theme archive, put a chosen TTF font in place of its font file and pack it
 * into a new `.itz` in public Downloads. `btnItzImport_click` copies the picked archive to a temp
 * zip, and `unzipTheme` extracts it into `themeDir` on an IO thread. `onThemeExtracted` then
 * records the first `.ttf` under `fonts` in `fontFilePath` and enables the apply button.
 * `btnTtfImport_click` writes the chosen font over that path and stores `fontName`, after which
 * `btnThemeCreate_click` zips `themeDir` and copies the result out under a name built from
 * `fontName`. The shared fields and the buttons being switched on and off carry the user through
 * these steps in order, while a banner ad follows the activity lifecycle and an interstitial may
 * show after packing.
 */
package net.fendedex.anzhuo.activity.VIVO;

import helper.ToastHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.explorer.BlockingProgressDialog;

import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import resolver.UriNameResolver;

import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.MediaItem;
import picker.ImageSelectCallback;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

/*
 * 功能：打包vivo字体主题
 * */
public class ItzFont extends BaseActivityKeepScreenOn {
    /**
     * Root of the extracted theme and the source for packing; the packed zip is written beside it
     * as `themeDir + ".zip"`.
     */
    private String themeDir;
    private FilePicker themePicker;
    private FilePicker ttfPicker;
    private String fontName;
    private Button buttonApply, buttonImportTheme, buttonTheme;
    private TextView mTextView;
    /**
     * Holds the unzip and pack subscriptions so `onDestroy` can cancel them and their callbacks no
     * longer reach this activity's views.
     */
    final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LinearLayout linearLayoutResult;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Starts at 1, so the first tap on the title bar's back button only shows a hint toast and the
     * second tap leaves to `MainActivity`.
     */
    private int tapCount = 1;

    /**
     * Set by `onThemeExtracted` to the font found in the extracted theme; the TTF import later
     * overwrites this same file in place.
     */
    private String fontFilePath;


    @Override
    public void onDestroy() {
        // Disposing cancels pending unzip or pack work so `onThemeExtracted` and the pack callback
        // are not delivered after destruction.
        compositeDisposable.dispose();
        compositeDisposable.clear();

        // The banner is released before `super.onDestroy()`, matching the pause/resume handling
        // below.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();

    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the theme picker from `btnItzImport_click` and 2 is the font picker
        // from `btnTtfImport_click`; each picker is null until its button has been tapped in this
        // instance, so the checks avoid forwarding to nothing.
        if (requestCode == 1) {
            if (themePicker != null) {
                themePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 2) {
            if (ttfPicker != null) {
                ttfPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itzfont);

        setupTitleBar();
        // Must be set before `bindViews` and any click handler, because unzip, font search and
        // packing all build paths from it.
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";
        bindViews();


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Loaded at creation so the interstitial may already be ready when packing finishes.
        this.loadInterstitialAd();


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.title_ItzTheme));

        titleBar.setLeftClickListener(this::onExitTapped);
    }

    private void bindViews() {
        linearLayoutResult = findViewById(R.id.linearLayoutResult);
        mTextView = findViewById(R.id.textView1);
        buttonApply = findViewById(R.id.buttonApply);
        buttonImportTheme = findViewById(R.id.button4);
        buttonTheme = findViewById(R.id.button5);
    }

    /**
     * `ZipHelper.unzipTo` reports success as the exact string "OK"; any other text is appended to
     * the error toast. On success the apply step opens and theme import is disabled until packing
     * resets the buttons.
     */
    private void onThemeExtracted(@NonNull String result) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastHelper.showError(getString(R.string.zip_decompression_exception) + result);
            return;
        }
        // Without a font in the extracted theme there is nothing to replace, so the flow stops
        // here and the apply button stays as it was.
        fontFilePath = findFontFile();
        if (StringUtils.isEmpty(fontFilePath)) {
            ToastHelper.showErrorRes(R.string.cannot_find_font_file);
            return;
        }
        buttonApply.setEnabled(true);
        buttonImportTheme.setEnabled(false);
        ToastHelper.showSuccessRes(R.string.success);
    }


    /**
     * Shows a blocking progress dialog only while the activity is still in the stack, runs the
     * extraction on the IO scheduler and hands the result string to `onThemeExtracted` on the main
     * thread.
     */
    private void unzipTheme(String inputFilePath) {
        String outputFilePath = themeDir;
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.thete_importing_title), getString(R.string.please_wait));
        Disposable disposable = Observable.create((ObservableEmitter<String> emitter) -> {
                    String unzipResult = ZipHelper.unzipTo(inputFilePath, outputFilePath);
                    emitter.onNext(unzipResult);
                })
                .subscribeOn(Schedulers.io())                 //处理解压 在IO线程
                .observeOn(AndroidSchedulers.mainThread())   //回调返回在主线程

                .subscribe(this::onThemeExtracted);

        compositeDisposable.add(disposable);

    }


    /**
     * Opens a single-file picker under request code 2 that accepts only items classed as TTF. On
     * selection the display name without its extension becomes `fontName` (for example
     * "MyFont.ttf" gives "MyFont"), and the font bytes are written over `fontFilePath`.
     */
    public void btnTtfImport_click(View view) {
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig ttfConfig = new FilePickerConfig();
        configs[0] = ttfConfig;
        ttfConfig.setFileType(FileKind.TTF);
        ttfConfig.setMaxCount(1);
        ttfConfig.setMinCount(1);
        ttfConfig.setFilter((fileType, uri) -> uri != null);
        ttfPicker = FilePicker.Companion.with(this)
                .setRequestCode(2)
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(configs)
                .filter((fileType, uri) -> fileType == FileKind.TTF)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        // A null or empty selection is ignored without any message.
                        if (list != null && !list.isEmpty()) {

                            try {
                                fontName = UriNameResolver.NameExtractor.getFileName(((MediaItem) list.get(0)).getUri());
                                fontName = FileUtils.getFileNameNoExtension(fontName);
                                Uri uri = ((MediaItem) list.get(0)).getUri();
                                // A null URI makes `requireNonNull` throw; the catch below logs it
                                // and shows the copy-failure toast.
                                InputStream is = getContentResolver().openInputStream(Objects.requireNonNull(uri));
                                if (!FileIOUtils.writeFileFromIS(fontFilePath, is)) {
                                    ToastHelper.showError("复制字体文件失败！");
                                } else {
                                    ToastHelper.showSuccess("复制字体文件成功！");
                                    // Packing becomes possible only after a font has been copied
                                    // successfully.
                                    buttonTheme.setEnabled(true);
                                }

                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(e.getMessage());
                    }
                })
                .start();
    }

    /**
     * Handles the title bar's back button: `tapCount` reaching 2 opens `MainActivity` and finishes
     * this activity, otherwise it counts the tap and shows a hint.
     */
    private void onExitTapped(View view) {
        if (tapCount == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            tapCount++;
            ToastUtils.showShort(R.string.on_back_button_clicked);
        }
    }

    /**
     * Packs `themeDir` into `themeDir + ".zip"` on the IO thread, then copies it to Downloads as
     * `fontName` plus "_" plus three random digits plus ".itz", for example "MyFont_123.itz".
     */
    public void btnThemeCreate_click(View view) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.pack_thete_title), getString(R.string.please_wait));
        String zipFileName = themeDir + ".zip";
        String itzFileName = FileSaver.getDownloadPath() + File.separator + fontName + "_" + ThemeFileUtils.randomDigits(3) + ".itz";
        Disposable disposable = Observable.create((ObservableEmitter<String> emitter) -> {
                    String zipResult = ZipHelper.zipDirectory(themeDir, zipFileName);
                    emitter.onNext(zipResult);
                })
                .subscribeOn(Schedulers.io())                 //处理打包 在IO线程
                .observeOn(AndroidSchedulers.mainThread())   //回调返回在主线程

                .subscribe(result -> {
                    BlockingProgressDialog.dismissActive();
                    // Any result other than "OK" leaves all buttons unchanged, so the user can
                    // retry packing.
                    if (StringUtils.isEmpty(result) || !result.equals("OK")) {
                        ToastUtils.showShort(getString(R.string.zip_decompression_exception) + result);
                        return;
                    }
                    // Resets the buttons so the next cycle must begin with a new theme import.
                    buttonTheme.setEnabled(false);
                    buttonApply.setEnabled(false);
                    buttonImportTheme.setEnabled(true);
                    // The path is shown only if the copy placed in the MediaStore can be read
                    // back.
                    if (FileSaver.isReadable(this, FileSaver.copyToMediaStore(this, zipFileName, itzFileName))) {
                        String resultStr = getString(R.string.pack_success) + getString(R.string.path_public_downloads) + AppNameProvider.getExternalPathWithoutPrefix();
                        mTextView.setText(resultStr);
                        linearLayoutResult.setVisibility(View.VISIBLE);
                    } else {
                        ToastHelper.showErrorRes(R.string.zip_decompression_exception);
                    }
                    // The interstitial is offered whether or not the copy succeeded. Its callbacks
                    // clear the field after it is shown or fails, and it is loaded only in
                    // `onCreate`, so it appears at most once per activity instance.
                    if (this.mInterstitialAd != null)
                        this.mInterstitialAd.show(this);
                    else
                        LogUtils.d("The interstitial ad wasn't ready yet.");

                });

        compositeDisposable.add(disposable);

    }

    /**
     * Clears theme temp files and hides the previous result, then opens a single-file picker under
     * request code 1 that accepts only ITZ items. The picked file is copied to a fixed temp zip
     * and handed to `unzipTheme`.
     */
    public void btnItzImport_click(View view) {
        ThemeFileUtils.cleanThemeTemp();
        linearLayoutResult.setVisibility(View.GONE);
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig itzConfig = new FilePickerConfig();
        configs[0] = itzConfig;
        itzConfig.setFileType(FileKind.ITZ);
        itzConfig.setMaxCount(1);
        itzConfig.setMinCount(1);
        itzConfig.setFilter((fileType, uri) -> uri != null);
        themePicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(configs)
                .filter((fileType, uri) -> fileType == FileKind.ITZ)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        if (list != null && !list.isEmpty()) {

                            try {
                                // A fixed path, so each import overwrites the previous temp
                                // archive.
                                String tmpThemeFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                Uri uri = ((MediaItem) list.get(0)).getUri();
                                InputStream is = getContentResolver().openInputStream(Objects.requireNonNull(uri));
                                if (!FileIOUtils.writeFileFromIS(tmpThemeFile, is)) {
                                    ToastHelper.showError("复制主题文件失败！");
                                } else {
                                    unzipTheme(tmpThemeFile);
                                }

                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(e.getMessage());
                    }
                })
                .start();

    }

    //查找fonts目录下第一个ttf文件的全路径
    private String findFontFile() {
        // Searches only the top level of `fonts` (the `false` argument) for names ending in
        // lowercase ".ttf", so "A.TTF" would not match. It returns the first file in listing
        // order, or null when the folder or a match is missing.
        String fontFolder = themeDir + "/fonts";
        if (!FileUtils.isFileExists(fontFolder)) return null; //如果fonts都不存在，返回空值

        List<File> ttfFileList = FileUtils.listFilesInDirWithFilter(fontFolder,
                file -> file.getName().endsWith(".ttf"), false);    //查找fonts目录下是否存在ttf文件
        if (ObjectUtils.isEmpty(ttfFileList))
            return null;   //fonts目录下不存在ttf文件，返回空值
        return ttfFileList.size() > 0 ? ttfFileList.get(0).getAbsolutePath() : null;
    }

    /**
     * On load, stores the ad and registers callbacks that null `mInterstitialAd` once it is
     * dismissed or fails to show, so the same ad object is never shown twice. A failed load also
     * leaves the field null.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        LogUtils.i("onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                mInterstitialAd = null;
                                LogUtils.d("The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                LogUtils.d("The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        mInterstitialAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }
}
