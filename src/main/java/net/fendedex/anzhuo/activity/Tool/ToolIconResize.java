/*
 * Lets the user type a square edge size, pick up to ten PNG images, and writes each one
 * center-cropped to that size as a PNG into a new folder under the download path. btnSelect_click
 * checks the size and sets outputDir. The picker callback then stores the selection in
 * selectedImages and opens a progress dialog, and that dialog's show listener starts a background
 * thread running resizeImages. The dialog's progress counter is also the index into
 * selectedImages, so the worker and the dialog share that state. When the loop stops,
 * onResizeFinished runs on the UI thread to clear worker, report the folder and show an
 * interstitial ad if one has loaded, while the dialog's cancel listener and onPause interrupt the
 * worker so the loop ends at its next check.
 */
package net.fendedex.anzhuo.activity.Tool;

import helper.ToastHelper;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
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
import com.xuexiang.xui.widget.spinner.editspinner.EditSpinner;

import app.theme.AppNameProvider;
import app.theme.ImageSaver;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;

import resolver.UriNameResolver;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeyboard;

public class ToolIconResize extends BaseActivityKeyboard {

    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show.
     * loadInterstitialAd runs only from onCreate, so once it is cleared, later batches just log in
     * onResizeFinished.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    private FilePicker imagePicker;
    private LinearLayout resultLayout;
    private TextView statusText;
    private EditSpinner sizeSpinner;

    /**
     * Raw list of MediaItem from the picker, replaced on each non-empty selection and read by
     * index in resizeImages.
     */
    private List selectedImages;
    /**
     * Rebuilt on every select click, so each batch writes into a folder whose name ends in a new
     * three-digit suffix.
     */
    private String outputDir;
    /**
     * Written by validateSize and used as both width and height of the crop, so every output is
     * square.
     */
    private int iconSize = 0;
    /**
     * Thread running resizeImages, null when idle; set in startWorker and cleared on the UI thread
     * in onResizeFinished.
     */
    private Thread worker;

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(this::onBackClick);
        sizeSpinner = findViewById(R.id.spinner_size);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits; validateSize
        // still parses and range-checks the text.
        sizeSpinner.setInputType(2);
        resultLayout = findViewById(R.id.layout_result);
        statusText = findViewById(R.id.tv_status);
    }

    /**
     * Ignores the Uri and accepts only entries whose kind is FileKind.IMAGE; handed to the picker
     * builder's filter.
     */
    private static boolean acceptImageType(FileFilter2 type, Uri uri) {
        return type == FileKind.IMAGE;
    }

    /**
     * Ignores the kind and accepts any non-null Uri; installed as the FilePickerConfig filter.
     */
    private static boolean acceptAnyUri(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Callback for MobileAds.initialize; ads are requested in onCreate without waiting for it.
     */
    private static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * After the interrupt, resizeImages leaves its loop at the next condition check, and
     * onResizeFinished still runs for the images done so far.
     */
    private void onDialogCancel(DialogInterface dialog) {
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Wired as the dialog's show listener, so the resize thread starts only once the dialog exists
     * to carry the progress counter.
     */
    private void onDialogConfirm(DialogInterface dialog) {
        startResizing((MaterialDialog) dialog);
    }

    /**
     * Reached after any loop exit (all done, interrupted, or stopped by an error), and the same
     * saved-to message is shown in each case. Clearing worker first keeps a later startWorker from
     * interrupting a thread that has finished.
     */
    private void onResizeFinished(MaterialDialog progressDialog) {
        worker = null;
        progressDialog.dismiss();
        String msg = getString(R.string.label_title) + getString(R.string.toast_save) + AppNameProvider.getExternalPathWithoutPrefix();
        statusText.setText(msg);
        resultLayout.setVisibility(View.VISIBLE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * maxProgress equals selectedImages.size(), and the current progress is both the count handled
     * and the next index. With 3 images, indices 0, 1 and 2 are processed, and the loop stops when
     * progress reaches 3.
     */
    private void resizeImages(MaterialDialog progressDialog) {
        while (progressDialog.getCurrentProgress() != progressDialog.getMaxProgress() &&
                !Thread.currentThread().isInterrupted() &&
                !progressDialog.isCancelled()) {
            try {
                Uri imageUri = ((MediaItem) selectedImages.get(progressDialog.getCurrentProgress())).getUri();
                // An empty entry is skipped, and still counted so the loop moves on.
                if (ObjectUtils.isEmpty(imageUri)) { progressDialog.incrementProgress(1); continue; }
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                // The output keeps the source's file name from its Uri, so two picks with the same
                // name map to the same path in outputDir.
                String outputFile = outputDir + "/" + UriNameResolver.NameExtractor.getFileName(imageUri);
                Bitmap image = ImageUtils.getBitmap(inputStream);
                // Crops around the center to iconSize by iconSize; for example, an 800x600 source
                // with size 128 yields a 128x128 bitmap.
                image = ImageSaver.centerCropBitmap(image, this.iconSize, this.iconSize);
                FileSaver.saveBitmapToMediaStore(this, image, outputFile, Bitmap.CompressFormat.PNG);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                break;
            }
            // Reached only after a successful save; advancing the counter also moves the loop to
            // the next index.
            progressDialog.incrementProgress(1);
        }
        // The dialog and views are touched only on the UI thread, so completion is posted rather
        // than run on the worker.
        runOnUiThread(() -> onResizeFinished(progressDialog));
    }

    /**
     * Loading is asynchronous; interstitialAd stays null until onAdLoaded fires.
     */
    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", interstitialAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                LogUtils.i("onAdLoaded");

                // 设置全屏内容回调
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        LogUtils.d("The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // 广告显示失败时的处理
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

                String error = String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }

        });
    }

    /**
     * Determinate bar whose max is the number of selected images, which also bounds the resize
     * loop. cancelable(false) keeps back presses and outside touches from closing it, and the show
     * listener starts the work.
     */
    private void showProgressDialog(int maxProgress) {
        new MaterialDialog.Builder(this)
                .title(R.string.loading)
                .content(R.string.wait)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, maxProgress, true)
                .cancelListener(this::onDialogCancel)
                .showListener(this::onDialogConfirm)
                .cancelable(false)
                .negativeText(R.string.text_cancel)
                .show();
    }

    /**
     * Any earlier thread is interrupted before being replaced, so no unreferenced resize loop
     * keeps running.
     */
    private void startWorker(Runnable task) {
        if (worker != null) worker.interrupt();
        worker = new Thread(task);
        worker.start();
    }

    private void startResizing(MaterialDialog progressDialog) {
        startWorker(() -> resizeImages(progressDialog));
    }

    /**
     * Reads the typed size into iconSize. Only 48..512 inclusive is accepted. A non-numeric entry
     * or one too long for an int is rejected like one out of that range.
     */
    private Boolean validateSize() {
        String sizeValuestr = sizeSpinner.getText();
        if (StringUtils.isEmpty(sizeValuestr)) {
            ToastHelper.showToast(R.string.err_hint);
            return false;
        }
        try {
            iconSize = Integer.parseInt(sizeValuestr);
        } catch (NumberFormatException e) {
            ToastHelper.showToast(R.string.err_size);
            return false;
        }
        if (iconSize < 48 || iconSize > 512) {
            ToastHelper.showToast(R.string.err_size);
            return false;
        }
        return true;
    }

    /**
     * Click handler for the select button: validate the size, prepare a fresh output folder, then
     * launch the picker. Nothing is picked if the size is rejected.
     */
    public void btnSelect_click(View view) {
        resultLayout.setVisibility(View.GONE);
        if (!validateSize()) return;
        // For example, random digits "417" give a folder under the download path ending in "_417".
        outputDir = FileSaver.getDownloadPath() + File.separator + getString(R.string.label_title)
                + "_" + ThemeFileUtils.randomDigits(3);
        resultLayout.setVisibility(View.GONE);
        FilePickerConfig config = new FilePickerConfig();
        // At most 10 images; request code 10 is the one onActivityResult forwards.
        config.setMaxCount(10);
        config.setFileType(FileKind.IMAGE);
        config.setFilter(ToolIconResize::acceptAnyUri);

        // Request code 10 is matched in onActivityResult. The picker is limited to image/png,
        // several items at once, and both filters apply.
        imagePicker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter(ToolIconResize::acceptImageType)
                .callback(new ImageSelectCallback() {

                    @Override
                    public void onSelected(List images) {
                        // A null or empty selection opens no dialog and keeps the previous
                        // selectedImages.
                        if (images == null || images.isEmpty()) return;
                        selectedImages = images;
                        showProgressDialog(selectedImages.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(e.getMessage());
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        LogUtils.d("onActivityResult");
        // Only results for code 10 go to the picker; imagePicker is still null if the select
        // button was never pressed.
        if (requestCode == 10) {
            if (imagePicker != null)
                imagePicker.onActivityResult(requestCode, resultCode, returnedIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_resize);
        initViews();
        // The init callback is a no-op, and both ad types are requested right after without
        // waiting for it.
        MobileAds.initialize(this, ToolIconResize::onAdsInitialized);
        //插页式广告
        loadInterstitialAd();
        // 初始化横幅广告
        adView = findViewById(R.id.adView);
        // 加载横幅广告
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * 销毁时释放资源
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the foreground stops the batch; the loop exits on the interrupt flag and still
        // posts onResizeFinished.
        if (worker != null && !worker.isInterrupted() && worker.isAlive()) {
            worker.interrupt();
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
