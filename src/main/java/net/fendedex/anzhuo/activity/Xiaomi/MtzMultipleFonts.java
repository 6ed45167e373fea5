/*
 * Builds one theme package per imported font, for up to five TTF files at once. Import stores the
 * picked items and posts message 0 to a HandlerThread. For each font i it fills themeDir/Font<i>
 * with a template description.xml, the copied TTF and two previews, then returns to the UI thread
 * to put the file names into edtTitle0 to edtTitle4. Create writes each edited title into its
 * description.xml and opens a progress dialog whose show listener starts a worker thread. That
 * thread zips each Font<i>, copies it out as an .mtz and advances the dialog until done,
 * interrupted or cancelled.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import resolver.UriNameResolver.NameExtractor;

import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;
import picker.FilePickerConfig;

import app.explorer.BlockingProgressDialog;

import helper.ToastHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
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

import java.io.File;
import java.util.List;

import app.theme.ImageSaver;
import app.theme.FileSaver;
import app.theme.AppNameProvider;
import app.theme.XmlUtils;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;
import app.theme.AppLauncher;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class MtzMultipleFonts extends BaseActivityKeepScreenOn {
    private Button importButton, createButton;
    private TextView resultText;
    private LinearLayout resultLayout;
    private String themeDir;
    /**
     * Raw list of MediaItem from the picker. Index i maps both to directory Font<i> and to field
     * edtTitle<i>, and the list is read on the handler thread as well as on the UI thread.
     */
    private List mediaItems;
    /**
     * Bound to handlerThread's looper, so message 0 runs exportFontFiles off the UI thread.
     */
    protected Handler workHandler = null;
    protected HandlerThread handlerThread = null;
    /**
     * The current zip-export thread. startThread interrupts any earlier one, onPause and the
     * dialog cancel listener interrupt it, and onExportFinished sets it back to null.
     */
    private Thread workThread;
    /**
     * Starts at 1, so the first back tap raises it to 2 and the second tap leaves. It is never
     * reset.
     */
    private int clickCount = 1;
    private FilePicker filePicker;
    private InterstitialAd interstitialAd;
    private AdView adView;

    private EditText authorEdit, versionEdit, themeNameEdit, titleEdit, descriptionEdit;

    /**
     * str is the thumbnail text, str2 the Font<i> directory and str3 the TTF path. The sizes match
     * the single-font previews, except that the large one uses size 48. Both are saved as JPEG at
     * quality 90, and a null or empty bitmap falls back to the Preview.jpg asset.
     */
    private void generatePreviews(String str, String str2, String str3) {
        Bitmap bitmapGenerateTextImage;
        String str4 = str2 + "/preview/preview_fonts_small_0.jpg";
        Bitmap bitmap = ImageSaver.createTextBitmap(str,
                str3, 28f, 282, 49, 2, 2);
        if (!ObjectUtils.isEmpty(bitmap)) {
            ImageUtils.save(bitmap, str4, Bitmap.CompressFormat.JPEG, 90);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", str4);
        }
        String str5 = str2 + "/preview/preview_fonts_0.jpg";
        bitmapGenerateTextImage = ImageSaver.createTextBitmap(getString(R.string.hint_livePreviewPlaceholder),
                str3, 48f, 446, 664, 2, 2);
        if (!ObjectUtils.isEmpty(bitmapGenerateTextImage)) {
            ImageUtils.save(bitmapGenerateTextImage, str5, Bitmap.CompressFormat.JPEG, 90);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", str5);
        }
    }

    /**
     * Runs on the handler thread. With three items it builds Font0, Font1 and Font2, each holding
     * description.xml, fonts/Roboto-Regular.ttf and two previews captioned with the file name
     * without its extension. The first exception stops the loop, and directories already built are
     * kept. The exception message is returned, or toString() when the message is null, so
     * showResult never gets null.
     */
    private String exportFontFiles() {
        try {
            for (int i = 0; i < mediaItems.size(); i++) {
                String fontDir = themeDir + File.separator + "Font" + i;
                String descName = fontDir + "/description.xml";
                ThemeFileUtils.copyAssetsRecursive(this, "Xiaomi/Font/description.xml", descName);
                String fontsPath = fontDir + "/fonts";
                String ttfFileName = fontsPath + "/Roboto-Regular.ttf";
                Uri uri = ((MediaItem) mediaItems.get(i)).getUri();
                ThemeFileUtils.writeUriToFile(uri, ttfFileName);
                String desc = FileUtils.getFileNameNoExtension(NameExtractor.getFileName(uri));
                generatePreviews(desc, fontDir, ttfFileName);
            }
            return "OK";
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            return ex.getMessage() != null ? ex.getMessage() : ex.toString();
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.app_makeTempTile));
        // Back goes through the double-tap check in onNextClicked rather than finishing straight
        // away.
        titleBar.setLeftClickListener(this::onNextClicked);
    }

    /**
     * The field variables matter only for resetInputs. fillTitleFields and btnThemeCreate_click
     * find fields by the name "edtTitle" + i, so item 0 uses edtTitle0 (themeNameEdit), item 1
     * edtTitle1 (authorEdit), and so on up to edtTitle4.
     */
    private void bindViews() {
        resultLayout = findViewById(R.id.resultLayout);
        resultText = findViewById(R.id.resultText);
        createButton = findViewById(R.id.btnThemeCreate);
        importButton = findViewById(R.id.btnTtfFont);
        authorEdit = findViewById(R.id.edtTitle1);
        versionEdit = findViewById(R.id.edtTitle2);
        titleEdit = findViewById(R.id.edtTitle3);
        descriptionEdit = findViewById(R.id.edtTitle4);
        themeNameEdit = findViewById(R.id.edtTitle0);
    }

    /**
     * The looper thread handles only message 0. Its result is posted back through runOnUiThread,
     * because showResult touches views.
     */
    private void startWorkerThread() {
        handlerThread = new HandlerThread("Predictor Worker");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        String ret = exportFontFiles();
                        MtzMultipleFonts.this.runOnUiThread(() -> showResult(ret));
                        break;
                    }
                    default:
                        break;
                }
            }

            // Dismisses the progress dialog opened at import. "OK" fills the title fields; any
            // other string disables create and is shown as a toast.
            private void showResult(String ret) {
                BlockingProgressDialog.dismissActive();
                if (ret.equals("OK")) {
                    fillTitleFields();
                } else {
                    createButton.setEnabled(false);
                    ToastHelper.show(ret);
                }
            }
        };
    }

    private static boolean acceptAnyUri(FileFilter2 filter, Uri uri) {
        return uri != null;
    }

    private static boolean acceptTtfUri(FileFilter2 filter, Uri uri) {
        return filter == FileKind.TTF;
    }

    private void onNextClicked(View view) {

        // The first tap raises the count from 1 to 2 and shows a hint. Any later tap opens
        // MainActivity and finishes this screen.
        if (clickCount == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            clickCount++;
            ToastUtils.showShort(R.string.hint_reclickMeQuit);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // filePicker is null before the first import, so earlier results are not forwarded.
        if (i == 1 && filePicker != null) {
            filePicker.onActivityResult(i, i2, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtz_multiple_fonts);
        setupTitleBar();
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
        bindViews();
        // The worker is started in onCreate so it exists before any import can post message 0.
        startWorkerThread();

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
        if (adView != null) {
            adView.destroy();
        }
        // quitSafely lets messages that are already due finish before the looper stops.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Interrupting the export thread ends runExportLoop at its next loop check, after which
        // onExportFinished still runs.
        if (ObjectUtils.isNotEmpty(workThread) && !workThread.isInterrupted() && workThread.isAlive()) {
            workThread.interrupt();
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

    /**
     * Interrupts the export thread, which ends the loop at its next check.
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        if (workThread != null) {
            workThread.interrupt();
        }
    }

    /**
     * Registered as the show listener, so export starts as soon as the dialog appears, without a
     * button press.
     */
    private void onDialogPositive(DialogInterface dialogInterface) {
        MaterialDialog materialDialog = (MaterialDialog) dialogInterface;
        startExportLoop(materialDialog);
    }

    /**
     * Runs on the UI thread whether the loop completed, was interrupted, cancelled or broke on an
     * exception. It shows the output message, resets the form and shows the interstitial if one
     * has loaded.
     */
    private void onExportFinished(MaterialDialog dialog) {
        workThread = null;
        dialog.dismiss();
        String outMessage = getString(R.string.hint_outputpath)
                + getString(R.string.hint_forpath)
                + AppNameProvider.getExternalPathWithoutPrefix();
        resultText.setText(outMessage);
        resultLayout.setVisibility(View.VISIBLE);
        resetInputs();

        if (ObjectUtils.isNotEmpty(interstitialAd)) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * The dialog's progress doubles as the font index. With a maximum of 3 it zips Font0, Font1
     * and Font2, and progress 3 then ends the loop. Each output name starts with the title read
     * from that font's description.xml, which btnThemeCreate_click wrote. A failed zip still
     * advances progress, while an exception ends the loop.
     */
    private void runExportLoop(MaterialDialog dialog) {
        while (dialog.getCurrentProgress() != dialog.getMaxProgress()
                && !Thread.currentThread().isInterrupted()
                && !dialog.isCancelled()) {
            try {
                String fontDir = themeDir + File.separator + "Font" + dialog.getCurrentProgress();
                String descName = fontDir + "/description.xml";
                String thmTitle = XmlUtils.readNodeText(descName, "/MIUI-Theme/title");

                String ret = ZipHelper.zipDirectory(fontDir, fontDir + ".zip");
                if (!StringUtils.isEmpty(ret) && ret.equals("OK")) {
                    // Output goes to a path under AppLauncher.getDownloadDirName() and is copied
                    // through the MediaStore.
                    String themepath = AppLauncher.getDownloadDirName();
                    String fileFullName = fontDir + ".zip";
                    String filename = thmTitle + "_" + ThemeFileUtils.randomDigits(3) + ".mtz";
                    FileSaver.copyToMediaStore(this, fileFullName, themepath + File.separator + filename);
                } else {
                    ToastHelper.show(getString(R.string.hint_outputNotCompleted) + ret);
                }
            } catch (Exception ex) {
                LogUtils.e(ex.getMessage());
                break;
            }
            dialog.incrementProgress(1);
        }
        runOnUiThread(() -> onExportFinished(dialog));
    }

    /**
     * Once the ad has loaded, it is stored with a callback that clears the field on dismissal or
     * failure to show, so one ad is never shown twice. It is loaded only from onCreate.
     */
    private void loadInterstitialAd() {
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
     * Enables create and, for each item with a non-empty name, fills and enables edtTitle<i>. A
     * field left empty then fails the two-character check at create time.
     */
    private void fillTitleFields() {
        createButton.setEnabled(true);
        Resources res = getResources();
        for (int i = 0; i < mediaItems.size(); i++) {
            Uri uri = ((MediaItem) mediaItems.get(i)).getUri();
            String name = FileUtils.getFileNameNoExtension(NameExtractor.getFileName(uri));
            int id;
            EditText editText;
            if (!StringUtils.isEmpty(name)) {
                id = res.getIdentifier("edtTitle" + i, "id", getPackageName());
                editText = findViewById(id);
                editText.setText(name);
                editText.setEnabled(true);
            }
        }
    }

    /**
     * A determinate progress dialog with maximum fileCount. runExportLoop reads and advances its
     * progress from the worker thread. Back and outside taps are disabled by cancelable(false).
     */
    private void showConfirmDialog(int fileCount) {
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(R.string.hint_outputTmpWaitPlease)
                .contentGravity(com.afollestad.materialdialogs.GravityEnum.CENTER)
                .progress(false, fileCount, true)
                .cancelListener(this::onDialogCancel)
                .showListener(this::onDialogPositive)
                .cancelable(false)
                .negativeText(R.string.btn_text2)
                .show();
    }

    /**
     * At most one export thread is kept. An earlier one is interrupted, not joined, before the new
     * one starts.
     */
    private void startThread(Runnable runnable) {
        if (ObjectUtils.isNotEmpty(workThread)) {
            workThread.interrupt();
        }
        workThread = new Thread(runnable);
        workThread.start();
    }

    private void startExportLoop(MaterialDialog progress) {
        startThread(() -> runExportLoop(progress));
    }

    /**
     * Clears and disables all five title fields and the create button, leaving import as the only
     * action.
     */
    private void resetInputs() {
        createButton.setEnabled(false);
        importButton.setEnabled(true);
        authorEdit.setEnabled(false);
        authorEdit.setText("");
        versionEdit.setEnabled(false);
        versionEdit.setText("");
        titleEdit.setEnabled(false);
        titleEdit.setText("");
        descriptionEdit.setEnabled(false);
        descriptionEdit.setText("");
        themeNameEdit.setEnabled(false);
        themeNameEdit.setText("");
    }

    /**
     * Each title must have at least two characters after trimming, and the message shows a 1-based
     * index, so a short second field shows 2. Titles are written into Font<i>/description.xml as
     * each one passes, so fields before a failing one are already saved.
     */
    public void btnThemeCreate_click(View view) {

        if (ObjectUtils.isEmpty(mediaItems)) {
            ToastHelper.showRes(R.string.hint_outputNotCompleted);
            return;
        }
        Resources res = getResources();
        for (int i = 0; i < mediaItems.size(); i++) {
            String fontDir = themeDir + File.separator + "Font" + i;
            int id = res.getIdentifier("edtTitle" + i, "id", getPackageName());
            String title = ((EditText) findViewById(id)).getText().toString().trim();
            if (title.length() < 2) {
                ToastHelper.show(getString(R.string.hint_outputpath) + (i + 1) + getString(R.string.error_noThemeTitle));
                return;
            } else {
                String descFile = fontDir + "/description.xml";
                XmlUtils.setNodeText(descFile, "/MIUI-Theme/title", title);
            }
        }
        showConfirmDialog(mediaItems.size());
    }

    /**
     * Hides the result, calls ThemeFileUtils.cleanThemeTemp and drops the previous selection. The
     * picker is then set up for one to five TTF files with multiple selection under request code
     * 1.
     */
    public void btnTtfFont_click(View view) {
        resultLayout.setVisibility(View.GONE);
        ThemeFileUtils.cleanThemeTemp();

        if (!ObjectUtils.isEmpty(mediaItems)) {
            mediaItems.clear();
        }
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.TTF);
        config.setMinCount(1);
        config.setMaxCount(5);
        config.setFilter(MtzMultipleFonts::acceptAnyUri);
        filePicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .allowMultiple()
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(new FilePickerConfig[]{config})
                .filter(MtzMultipleFonts::acceptTtfUri)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List list) {

                        if (list != null && !list.isEmpty()) {
                            try {
                                // The picker's list is kept, because exportFontFiles on the
                                // handler thread reads mediaItems once message 0 arrives. The
                                // progress dialog is shown only while the activity is in the
                                // stack, and showResult dismisses it.
                                mediaItems = list;
                                if (ActivityUtils.isActivityExistsInStack(MtzMultipleFonts.this)) {
                                    BlockingProgressDialog.showProgress(MtzMultipleFonts.this,
                                            getString(R.string.hint_parseFont),
                                            getString(R.string.hint_outputTmpWaitPlease));
                                }
                                workHandler.sendEmptyMessage(0);
                            } catch (Exception ex) {
                                LogUtils.e(ex.getMessage());
                                ToastHelper.show("处理字体文件失败！");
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
}
