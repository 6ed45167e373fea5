/*
 * Builds a Huawei .hwt theme around a TrueType font that the user picks. onCreate fills the
 * working theme directory from the bundled Huawei/font assets. Picking a font copies it to
 * fonts/DroidSansChinese.ttf, checks that FontNameReader finds a name in it, and prefills a theme
 * name and description. Creating the theme renders preview images with that font, writes
 * description.xml and optionally a cover. It then zips the directory on an io thread and, on the
 * main thread, copies the zip to FileSaver's download path as <name>.hwt. A banner ad and an
 * interstitial ad are loaded at start, and the interstitial is shown after a successful zip.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;
import picker.FilePickerConfig;

import helper.SnackbarHelper;
import helper.ToastHelper;

import resolver.UriNameResolver;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.theme.ImageSaver;
import app.theme.FileSaver;
import app.theme.FontNameReader;
import app.theme.AppNameProvider;
import app.theme.XmlUtils;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;
import app.theme.HwThemeIcons;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeyboard;

public class HwtFont extends BaseActivityKeyboard {

    private LinearLayout resultLayout;
    private TextView resultText;
    private Button previewButton;
    private Button ttfFontButton;
    private Button createThemeButton;
    private EditText themeNameInput;
    private EditText descriptionInput;
    /**
     * Kept so onActivityResult can forward request code 1 to the picker that btnZhTtfFont_click
     * started.
     */
    private FilePicker fontPicker;
    /**
     * Set when a load succeeds and cleared when the ad is dismissed or fails to show, so a
     * non-null value means a loaded ad that has not been used yet.
     */
    private InterstitialAd interstitialAd;
    private RadioButton coverRadio;
    private RadioButton noCoverRadio;
    private TitleBar titleBar;
    private AdView adView;
    /**
     * Working tree whose contents become the theme; onThemeZipped reads the archive at themeDir +
     * ".zip".
     */
    private String themeDir;
    /**
     * Read by onThemeZipped after the asynchronous zip, as the output file name: "MyFont" becomes
     * MyFont.hwt.
     */
    private String themeName;
    /**
     * Every picked font is written to this fixed path, and the preview renderers read from it.
     */
    private String fontFilePath;
    /**
     * Holds the packing subscription so that onDestroy can dispose it and the result callback
     * cannot run on a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at 1, so the first back tap raises it to 2 and shows a hint, and the second tap
     * leaves. It is never reset.
     */
    private int tapCount = 1;
    /**
     * Mirrors the cover radio button; it is false until the cover option is checked.
     */
    private boolean withCover = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_font);

        initTitleBar();
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        fontFilePath = themeDir + "/fonts/DroidSansChinese.ttf";

        initViews();
        // prepareFontDir enables createThemeButton, so it must run after initViews has looked up
        // that button.
        prepareFontDir();

        // The initialization callback is empty; the ad loads below do not wait for it.
        MobileAds.initialize(this, HwtFont::onAdsInitialized);
        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Called after a successful zip and after a font with no readable name. It hides the result
     * panel, locks the inputs, the radio buttons, the preview button and the font picker button,
     * and clears both text fields; the create button stays enabled.
     */
    private void disableControls() {
        resultLayout.setVisibility(View.GONE);

        ttfFontButton.setEnabled(false);
        createThemeButton.setEnabled(true);
        previewButton.setEnabled(false);

        coverRadio.setEnabled(false);
        noCoverRadio.setEnabled(false);
        descriptionInput.setEnabled(false);
        themeNameInput.setEnabled(false);

        themeNameInput.setText("");
        descriptionInput.setText("");
    }

    private void enableControls() {
        createThemeButton.setEnabled(true);
        ttfFontButton.setEnabled(true);
        previewButton.setEnabled(true);

        descriptionInput.setEnabled(true);
        themeNameInput.setEnabled(true);

        coverRadio.setEnabled(true);
        noCoverRadio.setEnabled(true);
    }

    private void prepareFontDir() {
        ThemeFileUtils.cleanThemeTemp();

        // Copies the bundled Huawei/font asset tree into themeDir. The font, previews and
        // description.xml written later go into this tree, and it is what gets zipped.
        ThemeFileUtils.copyAssetsRecursive(
                this, "Huawei/font", themeDir
        );

        createThemeButton.setEnabled(true);
    }


    // -------------------------------------------------------------------------
    //   UI Initialization
    // -------------------------------------------------------------------------

    private void initTitleBar() {

        titleBar = findViewById(R.id.order_update_titlebar);
        titleBar.setTitle(getString(R.string.title_hwt_local_font));
        titleBar.setLeftClickListener(this::onTitleBackClick);
    }

    private void initViews() {
        resultLayout = findViewById(R.id.linearLayout3);
        resultText = findViewById(R.id.txt_message);

        createThemeButton = findViewById(R.id.btn_themeCreate);
        ttfFontButton = findViewById(R.id.btn_zh_ttfFont);
        previewButton = findViewById(R.id.btn_Preview);
        descriptionInput = findViewById(R.id.txt_themeDescribe);
        themeNameInput = findViewById(R.id.txt_themeName);

        RadioGroup coverGroup = findViewById(R.id.checked_coverType);
        coverRadio = findViewById(R.id.rbtn_cover);
        noCoverRadio = findViewById(R.id.rbtn_noCover);

        // Every change of the radio selection updates withCover.
        coverGroup.setOnCheckedChangeListener(this::onCoverToggled);
    }

    // -------------------------------------------------------------------------
    //    Navigation + Input Validation
    // -------------------------------------------------------------------------

    private void onTitleBackClick(View view) {

        // Second tap: MainActivity is started before this activity finishes.
        if (tapCount == 2) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            tapCount++;
            ToastHelper.showInfo(R.string.txt_click_againclose);
        }
    }

    private void onCoverToggled(RadioGroup group, int checkedId) {
        // Any checked id other than the cover radio's, including -1 when the group is cleared,
        // sets false.
        withCover = checkedId == coverRadio.getId();
    }

    // -------------------------------------------------------------------------
    //   Ads
    // -------------------------------------------------------------------------

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void loadInterstitialAd() {

        String interstitialAdID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // Called only from onCreate. After the loaded ad is shown or fails to show, interstitialAd
        // stays null for the rest of this activity.
        InterstitialAd.load(
                this,
                interstitialAdID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        HwtFont.this.interstitialAd = ad;

                        LogUtils.i("onAdLoaded");

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field prevents a used ad from being shown again.
                                HwtFont.this.interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                HwtFont.this.interstitialAd = null;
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

                        // A failed load leaves the field null, so onThemeZipped logs a message
                        // instead of showing an ad.
                        LogUtils.i(loadAdError.getMessage());
                        HwtFont.this.interstitialAd = null;

                        String msg = String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage()
                        );
                    }
                }
        );
    }

    // -------------------------------------------------------------------------
    //   Preview Generation
    // -------------------------------------------------------------------------

    private void generatePreviews(String themeName) {

        String fontsJpg = themeDir + "/fonts/pic_font_default.jpg";

        // The first rendered line is the theme name; the remaining lines come from tester_array,
        // drawn with the picked font.
        ArrayList<String> lines = new ArrayList<>();
        lines.add(themeName);
        lines.addAll(Arrays.asList(getResources().getStringArray(R.array.tester_array)));

        // Renders the small font picture from the font at fontFilePath.
        Bitmap bmp = ImageSaver.textToBitmap(
                lines,
                fontFilePath,
                28f,
                332,
                182
        );

        // If rendering returns null, the Preview.jpg asset is copied to the same path, so the
        // theme still has a file there.
        if (bmp != null) {
            ImageUtils.save(bmp, fontsJpg, Bitmap.CompressFormat.JPEG, 90);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", fontsJpg);
        }

        // This PNG is also the source of cover.jpg when withCover is set, so it must exist before
        // btnThemeCreate_click copies it.
        String previewPng = themeDir + "/preview/preview_fonts_0_50.png";

        // Renders the large preview from the same font file; on a null result it falls back to the
        // same asset copy.
        Bitmap previewBmp = ImageSaver.createTextBitmap(
                getString(R.string.preview_simpletext),
                fontFilePath,
                80f, 1080, 1212,
                30, 228
        );

        if (previewBmp != null) {
            ImageUtils.save(previewBmp, previewPng, Bitmap.CompressFormat.PNG, 90);
        } else {
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", previewPng);
        }
    }

    // -------------------------------------------------------------------------
    //  Theme Packaging + Save Flow
    // -------------------------------------------------------------------------

    private void startThemeCreation() {
        // The blocking progress dialog is shown only while this activity is in the stack;
        // onThemeZipped dismisses whichever dialog is active.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(
                    this,
                    getString(R.string.txt_onThemePack),
                    getString(R.string.txt_please_wait)
            );
        }

        // packTheme runs on the io scheduler, and its status string is delivered to onThemeZipped
        // on the main thread, where views may be changed.
        disposables.add(
                Observable.create(this::packTheme)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onThemeZipped)
        );
    }

    private void packTheme(ObservableEmitter<String> emitter) {
        // The returned string is a status: "OK" means success, and any other text ends up in the
        // failure toast.
        String result = ZipHelper.zipDirectories(themeDir, null);
        emitter.onNext(result);
    }

    private void onThemeZipped(String result) {

        BlockingProgressDialog.dismissActive();

        // isEmpty also covers null. A status of "ERR" shows the failure text followed by "ERR".
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(getString(R.string.saving_failure) + result);
            return;
        }

        // After a successful zip, the inputs are locked and cleared before the archive is copied
        // out.
        disableControls();

        // Copies themeDir + ".zip" to the download path as themeName + ".hwt", then checks that
        // the returned location is readable. For example, the name "MyFont" gives <download
        // path>/MyFont.hwt.
        if (FileSaver.isReadable(this, FileSaver.copyToMediaStore(this, themeDir + ".zip", FileSaver.getDownloadPath() + "/" + themeName + ".hwt"))) {
            String msg = getString(R.string.saving_success) +
                    getString(R.string.msg_location) +
                    AppNameProvider.getExternalPathWithoutPrefix();

            resultText.setText(msg);
            resultLayout.setVisibility(View.VISIBLE);

        } else {
            ToastHelper.showFailure(R.string.saving_failure);
        }

        // Reached after every zip that reported "OK", whether or not the copy succeeded.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    // -------------------------------------------------------------------------
    //   Button Listeners
    // -------------------------------------------------------------------------

    public void btnPreview_click(View view) {
        // Opens HwtFontPreview; no data is passed in the intent.
        Intent intent = new Intent();
        intent.setClass(this, HwtFontPreview.class);
        startActivity(intent);
    }

    public void btnThemeCreate_click(View view) {

        // Both fields are trimmed and must have at least two characters: "  a " trims to "a" and
        // is rejected.
        String themeNameValue = themeNameInput.getText().toString().trim();

        if (themeNameValue.length() < 2) {
            ToastUtils.showShort(R.string.mgs_theme_not_name);
            return;
        }

        // Assigned before packing starts, because onThemeZipped reads this field once the zip
        // finishes.
        themeName = themeNameValue;

        String descriptionValue = descriptionInput.getText().toString().trim();

        if (descriptionValue.length() < 2) {
            ToastUtils.showShort(R.string.mgs_theme_not_describe);
            return;
        }

        // The order matters: the previews must exist before the cover copy below, and every file
        // must be in place before the directory is zipped.
        generatePreviews(themeName);

        String pathDescription = themeDir + "/description.xml";
        // Writes the theme name and description into description.xml inside the working tree.
        HwThemeIcons.writeThemeMeta(this, pathDescription, themeName, descriptionValue);

        // With a cover, the /HwTheme/type node is removed from description.xml, and the large
        // preview PNG is copied to preview/cover.jpg.
        if (withCover) {
            XmlUtils.deleteXmlNode(pathDescription, "/HwTheme/type");
            String cover = themeDir + "/preview/cover.jpg";
            ThemeFileUtils.copyFileWithParents(
                    themeDir + "/preview/preview_fonts_0_50.png",
                    cover
            );
        }

        startThemeCreation();
    }

    public void btnZhTtfFont_click(View view) {

        resultLayout.setVisibility(View.GONE);

        // Minimum and maximum are both 1, so exactly one font is picked.
        FilePickerConfig musicConfig = new FilePickerConfig();
        musicConfig.setFileType(FileKind.TTF);
        musicConfig.setMaxCount(1);
        musicConfig.setMinCount(1);
        // The config filter accepts any non-null URI; the builder's filter below also requires the
        // TTF kind.
        musicConfig.setFilter((fileKind, filePath) -> isAnyUri(fileKind, filePath));

        // Request code 1 must match the check in onActivityResult.
        fontPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(musicConfig)
                .filter((fileKind, filePath) -> isTtfUri(fileKind, filePath))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {

                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        try {

                            // The display name without its extension becomes the suggested theme
                            // name: "MyFont.ttf" gives "MyFont". An empty or null name is passed
                            // through unchanged.
                            String fileName = UriNameResolver.NameExtractor.getFileName(list.get(0).getUri());

                            if (!StringUtils.isEmpty(fileName)) {
                                fileName = FileUtils.getFileNameNoExtension(fileName);
                            }

                            // requireNonNull turns a missing URI into an exception, which the
                            // catch below reports.
                            InputStream inputStream = getContentResolver()
                                    .openInputStream(Objects.requireNonNull(list.get(0).getUri()));

                            // Overwrites the working font file that the previews are later
                            // rendered from.
                            if (!FileIOUtils.writeFileFromIS(fontFilePath, inputStream)) {
                                ToastHelper.showError("复制ttf字体文件失败！");
                                return;
                            }

                            FontNameReader ttf2 = new FontNameReader();
                            ttf2.load(fontFilePath);

                            // A font with no readable name counts as unusable: the controls are
                            // locked and a warning snackbar appears at the top. The copied file
                            // stays at fontFilePath.
                            if (StringUtils.isEmpty(ttf2.getName())) {
                                disableControls();
                                SnackbarHelper.make(titleBar, getString(R.string.install_font_failed))
                                        .warning()
                                        .setGravity(Gravity.TOP)
                                        .longDuration()
                                        .show();
                            } else {
                                // A valid font prefills the name and a default description, then
                                // unlocks the controls.
                                themeNameInput.setText(fileName);
                                descriptionInput.setText(R.string.description_three);
                                enableControls();
                            }
                        } catch (Exception e) {
                            // Any exception in the copy or the name check is logged and shown as
                            // an error toast.
                            LogUtils.e(e.getMessage());
                            ToastHelper.showError("复制解压主题文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    private static boolean isAnyUri(FileFilter2 f, Uri u) {
        return u != null;
    }

    private static boolean isTtfUri(FileFilter2 f, Uri u) {
        // Keeps only entries the picker classifies as TTF; the URI itself is not inspected.
        return f == FileKind.TTF;
    }

    // -------------------------------------------------------------------------
    //    Activity Results & Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 1 belongs to the font picker; the null check covers a result arriving before
        // any pick has started.
        if (requestCode == 1){
            if (fontPicker != null) {
                fontPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {

        // Disposing cancels a zip still in progress, so onThemeZipped is not delivered after
        // destruction.
        disposables.dispose();
        disposables.clear();

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // The banner is paused before super.onPause and resumed after super.onResume.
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
