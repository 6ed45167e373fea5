/*
 * Builds a font package from a TTF chosen by the user. Importing picks a random fontId, copies the
 * TTF to fontDir/fontId.ttf, and unlocks the name, description and create inputs. Create checks
 * the inputs, renders thumbnail and preview images with that font, writes an info XML from an
 * asset template, and then zips fontDir on an IO thread. onFontGenerated shows the result and an
 * interstitial ad. Import must come first, because it sets fontId and ttfPath, which every
 * generated file name uses. fontDir is the same working directory path the theme screen uses, and
 * cleanThemeTemp is called before each import.
 */
package net.fendedex.anzhuo.activity.VIVO;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.util.List;
import java.util.Random;

import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import app.theme.FileSaver;
import app.theme.IconThemeWriter;
import app.theme.ImageSaver;
import app.theme.AppNameProvider;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;
import app.theme.AppLauncher;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class TxjFont extends BaseActivityKeepScreenOn {

    private Button btnImportTtf;
    private Button btnCreate;
    private EditText nameInput;
    private EditText descriptionInput;

    private LinearLayout resultLayout;
    private TextView resultText;

    /**
     * Working directory built in onCreate; everything in it is zipped into the package.
     */
    private String fontDir;
    private String ttfPath;
    /**
     * Set from the validated name in btnThemeCreate_click and read by startGenerate to name the
     * output file.
     */
    private String fontName;
    /**
     * Random id from btnTtfImport_click that prefixes the ttf, xml, thumbnail and preview files.
     */
    private int fontId;
    private FilePicker ttfPicker;
    /**
     * Holds the zip subscription so onDestroy can dispose it.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * The output is the download directory plus fontName and ".txj", with no random suffix, so
     * "MyFont" gives MyFont.txj there. The zip runs on the IO scheduler, and onFontGenerated
     * receives the result on the main thread.
     */
    private void startGenerate() {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.item_creat_theme), getString(R.string.tip_please_wait));
        }
        String txjFile = AppLauncher.getDownloadDirName() + File.separator + fontName + ".txj";
        disposables.add(Observable.<String>create(emitter -> generateFont(txjFile, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFontGenerated));
    }

    /**
     * Locks create and both inputs and leaves import available. It is used before a pick and at
     * the start of each create, so a new TTF must be imported before the next package.
     */
    private void resetCreateState() {
        btnCreate.setEnabled(false);
        btnImportTtf.setEnabled(true);
        descriptionInput.setEnabled(false);
        nameInput.setEnabled(false);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.name_font);
        titleBar.setLeftClickListener(this::onBackClick);
    }

    private void bindViews() {
        resultLayout = findViewById(R.id.Layout_Result);
        resultText = findViewById(R.id.resultText);
        btnImportTtf = findViewById(R.id.btnTtfImport);
        btnCreate = findViewById(R.id.btnThemeCreate);
        descriptionInput = findViewById(R.id.desc_edit);
        nameInput = findViewById(R.id.name_edit);
    }

    /**
     * Name and description must each be at least 2 characters after trimming; for example "A "
     * trims to "A", length 1, and is rejected. fontName is assigned before the description check,
     * so a rejected description still leaves the new name in place.
     */
    public void btnThemeCreate_click(View v) {
        String name = this.nameInput.getText().toString().trim();
        if (name.length() < 2) {
            ToastUtils.showShort(R.string.input_too_short);
            return;
        }

        this.fontName = name;

        String desc = this.descriptionInput.getText().toString().trim();
        if (desc.length() < 2) {
            ToastUtils.showShort(R.string.input_too_short2);
            return;
        }

        // The designer tip is appended to the description that is stored.
        desc += " - " + getString(R.string.tip_designed_by);
        resetCreateState();
        // Previews and the XML are written on the main thread before startGenerate, because the
        // zip must include them.
        renderPreviews();
        String txjXmlPath = fontDir + "/" + fontId + ".xml";
        ThemeFileUtils.copyAssetsRecursive(this, "VIVO/TxjFont.xml", txjXmlPath);
        IconThemeWriter.writeFontInfo(txjXmlPath, name, desc);
        startGenerate();
        // Clearing the inputs after startGenerate is safe, because the name has already been
        // placed in the output path.
        this.descriptionInput.setText("");
        this.nameInput.setText("");
    }

    /**
     * Renders the sample text with the imported TTF into two images, one with arguments 28f, 250,
     * 444 and one with 50f, 720, 720. When rendering returns null, the bundled Preview.jpg asset
     * is copied in its place, so both files always exist.
     */
    private void renderPreviews() {
        String thumbPngPath = fontDir + "/" + fontId + "_thumb.jpg";
        Bitmap thumbBitmap = ImageSaver.createTextBitmap(getString(R.string.item_font_sample), ttfPath, 28f, 250, 444, 2, 2);
        if (thumbBitmap != null)
            ImageSaver.saveBitmap(thumbBitmap, thumbPngPath);
        else
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", thumbPngPath);

        String previewPngPath = fontDir + "/" + fontId + "_preview.jpg";
        Bitmap previewBitmap = ImageSaver.createTextBitmap(getString(R.string.item_font_sample), ttfPath, 50f, 720, 720, 2, 2);
        if (previewBitmap != null)
            ImageSaver.saveBitmap(previewBitmap, previewPngPath);
        else
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", previewPngPath);
    }

    public void btnTtfImport_click(View v) {
        ThemeFileUtils.cleanThemeTemp();
        resetCreateState();
        resultLayout.setVisibility(View.GONE);

        Random rand = new Random();
        int base = 1000, bound = 9000;
        // nextDouble is in [0,1), so fontId ranges from 1000 to 9999; for example 0.5 gives 1000 +
        // 4500 = 5500.
        fontId = base + (int) (bound * rand.nextDouble());
        ttfPath = fontDir + "/" + fontId + ".ttf";
        FilePickerConfig ttfConfig = new FilePickerConfig();
        ttfConfig.setFileType(FileKind.TTF);
        // Only one file may be picked, and the callback reads list.get(0).
        ttfConfig.setMaxCount(1);
        ttfPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(ttfConfig)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {
                        // An empty selection or a copy result other than "OK" leaves the inputs
                        // locked.
                        if (list.isEmpty() || !"OK".equals(ThemeFileUtils.writeUriToFile(list.get(0).getUri(), ttfPath))) return;
                        btnCreate.setEnabled(true);
                        descriptionInput.setEnabled(true);
                        nameInput.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(e.getMessage());
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only request code 1, which matches the picker's setRequestCode(1).
        if (requestCode == 1 && ttfPicker != null) ttfPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Zips all of fontDir into fontDir plus ".zip". Only an "OK" zip is copied out, and an
     * unreadable MediaStore uri turns the result into "ERR"; otherwise the zip's own result string
     * is passed through.
     */
    private void generateFont(String txjFile, ObservableEmitter<String> emitter) {
        // 调用工具类压缩
        String result = ZipHelper.zipDirectory(fontDir, fontDir + ".zip");
        if (result.equals("OK") && !FileSaver.isReadable(this, FileSaver.copyToMediaStore(this, fontDir + ".zip", txjFile))) result = "ERR";
        emitter.onNext(result);
    }

    /**
     * Always dismisses the progress dialog. The create button stays locked after both success and
     * failure until a new TTF is imported.
     */
    private void onFontGenerated(String succeeded) {
        BlockingProgressDialog.dismissActive();

        if (!StringUtils.isEmpty(succeeded) && succeeded.equals("OK")) {
            String Message = getString(R.string.item_save_font_dir) + getString(R.string.item_save_dir) + AppNameProvider.getExternalPathWithoutPrefix();
            resultText.setText(Message);
            resultLayout.setVisibility(View.VISIBLE);
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }
        } else {
            ToastUtils.showShort(getString(R.string.tip_error) + succeeded);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_txj_font);

        initTitleBar();
        fontDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";

        bindViews();
        MobileAds.initialize(this, TxjFont::onAdsInitialized);
        TxjFont.this.loadInterstitialAd();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending zip, so its callback never touches destroyed views.
        disposables.dispose();
        disposables.clear();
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
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Same loading pattern as the theme screen: the ad is kept until it is dismissed or fails to
     * show, it is cleared on load failure, and it is only requested from onCreate.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LogUtils.i(loadAdError.getMessage());
                        interstitialAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }
}
