/*
 * Builds a single-font theme package from one imported TTF file. Importing copies the chosen font
 * into a fixed working directory and pre-fills the form. Creating validates the form, renders two
 * preview JPEGs with that font, writes description.xml and then zips the whole working directory
 * on an RxJava IO thread. The zip status comes back on the main thread, where the archive is
 * copied through the MediaStore under an .mtz name and the form is reset. An interstitial ad
 * loaded in onCreate is shown after a successful export, and a banner AdView follows the
 * activity's pause, resume and destroy.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;
import picker.FilePickerConfig;

import resolver.UriNameResolver.NameExtractor;

import helper.ToastHelper;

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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import app.theme.MiuiIconThemeWriter;
import app.theme.ImageSaver;
import app.theme.FileSaver;
import app.theme.AppNameProvider;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class MtzFont extends BaseActivityKeepScreenOn {
    /**
     * Holds the zip subscription so that onDestroy can dispose it, which stops onZipResult from
     * being delivered to a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Working directory shared by the font copy, preview rendering, description writing and
     * zipping. The archive is written beside it as themeDir + ".zip", which keeps it out of the
     * directory being zipped.
     */
    private final String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
    /**
     * Every import writes the font to this one fixed name, so a new import overwrites the previous
     * font. Preview rendering reads the font from here.
     */
    private final String fontFilePath = themeDir + "/fonts/Roboto-Regular.ttf";

    private Button importButton, createButton;

    private LinearLayout resultLayout;
    private TextView resultText;
    private EditText authorEdit, themeNameEdit, titleEdit, descriptionEdit;

    private FilePicker fontPicker;

    //保存字体名
    private String fontName;
    /**
     * Non-null only between a successful load and the ad's dismissal or failure to show. It is
     * loaded only from onCreate, so after one ad has been shown no other appears until the
     * activity is recreated.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Locks the whole form, including the import button, while a theme is being built.
     */
    private void disableInputs() {
        importButton.setEnabled(false);
        createButton.setEnabled(false);

        titleEdit.setEnabled(false);
        authorEdit.setEnabled(false);
        themeNameEdit.setEnabled(false);
        descriptionEdit.setEnabled(false);
    }

    /**
     * Unlocks the create button and the text fields but leaves importButton as it is. It is called
     * only after a font has been copied successfully.
     */
    private void enableInputs() {
        createButton.setEnabled(true);

        titleEdit.setEnabled(true);
        authorEdit.setEnabled(true);
        themeNameEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.btn_create_theme));
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void bindViews() {
        resultLayout = findViewById(R.id.resultLayout);
        resultText = findViewById(R.id.resultText);
        createButton = findViewById(R.id.btnThemeCreate);
        importButton = findViewById(R.id.btnTtfImport);
        authorEdit = findViewById(R.id.edtThemeAuthor);
        themeNameEdit = findViewById(R.id.edtThemeName);
        titleEdit = findViewById(R.id.edtTitle);
        descriptionEdit = findViewById(R.id.edtDescription);
    }

    /**
     * Runs on the IO scheduler and passes ZipHelper's status string downstream. onZipResult treats
     * exactly "OK" as success and any other value as error text.
     */
    private void emitZipFile(String zipPath, ObservableEmitter<String> emitter) {
        String ret = ZipHelper.zipDirectory(themeDir, zipPath);
        emitter.onNext(ret);
    }

    /**
     * Runs on the main thread after zipping. The output name is fontName, an underscore,
     * ThemeFileUtils.randomDigits(3) and ".mtz". For example, theme name "MyFont" with digits 123
     * gives "MyFont_123.mtz".
     */
    private void onZipResult(String zipPath, String ret) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(ret) && ret.equals("OK")) {
            String filename = fontName + "_" + ThemeFileUtils.randomDigits(3) + ".mtz";
            Uri themeOut = FileSaver.copyToMediaStore(this, zipPath,
                    FileSaver.getDownloadPath() + File.separator + filename);
            // The success message is shown only if the Uri returned by the copy can be read back.
            // Otherwise a toast reports an incomplete output.
            boolean dumpSuccess = FileSaver.isReadable(this, themeOut);
            if (dumpSuccess) {
                String outMessage = getString(R.string.hint_outputpath) + getString(R.string.hint_forpath)
                        + AppNameProvider.getExternalPathWithoutPrefix();
                resultText.setText(outMessage);
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                ToastHelper.showRes(R.string.hint_outputNotCompleted);
            }
            // The form is locked and cleared, and only import is re-enabled afterwards. A new font
            // must therefore be imported before another theme can be created.
            disableInputs();
            titleEdit.setText("");
            themeNameEdit.setText("");
            authorEdit.setText("");
            descriptionEdit.setText("");
            importButton.setEnabled(true);
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }
        } else {
            // The status string from ZipHelper is appended to the message so the reason for the
            // failure is visible.
            ToastUtils.showShort(getString(R.string.hint_outputNotCompleted) + ret);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Draws two previews with the imported font: a 282x49 thumbnail of the title at size 28, and a
     * 446x664 image of the placeholder string at size 50. If a bitmap comes back null, the bundled
     * Preview.jpg asset is copied to that path instead, so both preview files still exist.
     */
    private void generatePreviewImages(String title) {
        String previewJpeg0 = themeDir + "/preview/preview_fonts_small_0.jpg";
        Bitmap bitmap = ImageSaver.createTextBitmap(title,
                fontFilePath, 28f, 282, 49, 2, 2);
        if (bitmap != null) {
            ImageSaver.saveBitmap(bitmap, previewJpeg0);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", previewJpeg0);
        }

        // The variable is reused for the second, larger preview path.
        previewJpeg0 = themeDir + "/preview/preview_fonts_0.jpg";
        bitmap = ImageSaver.createTextBitmap(getString(R.string.hint_livePreviewPlaceholder),
                fontFilePath, 50f, 446, 664, 2, 2);
        if (bitmap != null) {
            ImageSaver.saveBitmap(bitmap, previewJpeg0);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", previewJpeg0);
        }
    }

    /**
     * The blocking dialog is shown only while this activity is still in the stack, and onZipResult
     * dismisses it. Zipping runs on Schedulers.io and its result is observed on the main thread,
     * where views may be touched.
     */
    private void exportTheme() {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.hint_progressTitle),
                    getString(R.string.hint_outputTmpWaitPlease));
        }
        String zipPath = themeDir + ".zip";
        Disposable d = Observable.create((ObservableOnSubscribe<String>) emitter -> emitZipFile(zipPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> onZipResult(zipPath, ret));
        disposables.add(d);
    }

    /**
     * Once the ad has loaded, it is stored with a full-screen callback that clears the field on
     * dismissal or failure to show, so a single ad object is never shown twice.
     */
    public void loadInterstitialAd() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        interstitialAd = null;

                        String error =
                                String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

                    }
                });
    }

    /**
     * Each of the three required fields must have at least 2 characters after trimming.
     */
    public void btnThemeCreate_click(View view) {
        // Fields are checked in the order title, theme name, author, and the first short field
        // stops processing with its own toast. The description is not validated and may be empty.
        String title = titleEdit.getText().toString().trim();
        if (title.length() < 2) {
            ToastUtils.showShort(R.string.error_noFontTitle);
            return;
        }
        String thmname = themeNameEdit.getText().toString().trim();
        if (thmname.length() < 2) {
            ToastUtils.showShort(R.string.error_noThemeTitle);
            return;
        }
        // The theme name is stored before the author is checked, so it changes even when the
        // author check then fails. It later becomes the prefix of the output file name.
        fontName = thmname;
        String author = authorEdit.getText().toString().trim();
        if (author.length() < 2) {
            ToastUtils.showShort(R.string.error_noAuthor);
            return;
        }
        author = author.trim();
        String desc = descriptionEdit.getText().toString().trim();
        // Inputs are locked before the preview and description work, which runs synchronously on
        // the main thread before the asynchronous zip starts.
        disableInputs();
        //生成预览图
        generatePreviewImages(title);
        //写description.xml文件
        String descFileName = themeDir + "/description.xml";
        // The template is copied again each time, so writeThemeInfo always edits a fresh copy
        // rather than one filled in by an earlier export.
        ThemeFileUtils.copyAssetsRecursive(this, "Xiaomi/Font/description.xml", descFileName);
        MiuiIconThemeWriter.writeThemeInfo(this, descFileName, thmname, author, desc);
        exportTheme();
    }

    /**
     * Calls ThemeFileUtils.cleanThemeTemp and hides the previous result before picking. The picker
     * asks for exactly one TTF (min 1, max 1) under request code 1, which onActivityResult routes
     * back to it.
     */
    public void btnTtfImport_click(View view) {
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.TTF);
        config.setMinCount(1);
        config.setMaxCount(1);
        config.setFilter(MtzFont::acceptAnyUri);
        fontPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("font/ttf","application/octet-stream")
                .applyOptions(new FilePickerConfig[]{config})
                .filter(MtzFont::acceptTtfUri)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {
                        // The first item's display name without its extension pre-fills title and
                        // theme name, so "Roboto-Bold.ttf" gives "Roboto-Bold". The picked content
                        // is streamed into fontFilePath, and if that write fails the form stays
                        // locked.
                        if (list != null && !list.isEmpty()) {
                            try {
                                String fileName = FileUtils.getFileNameNoExtension(NameExtractor.getFileName(((MediaItem) list.
                                        get(0)).getUri()));

                                InputStream is = getContentResolver().openInputStream(((MediaItem) list.
                                        get(0)).getUri());
                                if (!FileIOUtils.writeFileFromIS(fontFilePath, is)) {
                                    ToastHelper.show("复制ttf字体文件失败！");
                                    return;
                                }
                                // The form is unlocked only after the font is on disk, because
                                // preview rendering needs the file.
                                enableInputs();
                                titleEdit.setText(fileName);
                                themeNameEdit.setText(fileName);
                                authorEdit.setText(R.string.default_author);
                                descriptionEdit.setText(R.string.default_desc);
                            } catch (Exception ex) {
                                LogUtils.e(ex.getMessage());
                                ToastHelper.show("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    /**
     * Used as the config filter; it accepts any non-null Uri.
     */
    private static boolean acceptAnyUri(FileFilter2 filter, Uri uri) {
        return uri != null;
    }

    /**
     * Used as the picker filter; it accepts a file only when the filter kind is FileKind.TTF and
     * ignores the Uri.
     */
    private static boolean acceptTtfUri(FileFilter2 filter, Uri uri) {
        return filter == FileKind.TTF;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // fontPicker is null until the first import, so results that arrive before then are not
        // forwarded.
        if (i == 1 && fontPicker != null) {
            fontPicker.onActivityResult(i, i2, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtz_font);
        setupTitleBar();
        // Views are bound before ads are set up, and the banner is looked up after the
        // interstitial load starts.
        bindViews();

        MobileAds.initialize(this, this::onMobileAdsInitialized);
        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void onMobileAdsInitialized(@NonNull InitializationStatus status) {

    }

    @Override
    public void onDestroy() {
        // Disposing first stops a pending zip result from reaching onZipResult after the views are
        // gone.
        disposables.dispose();
        disposables.clear();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the superclass pause and resumed after the superclass resume.
     */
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
