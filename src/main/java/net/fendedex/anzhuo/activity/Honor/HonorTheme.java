/*
 * Main Honor theme workspace, which builds, imports and exports a theme kept in the app's files
 * folder under fendeDex/HonorTheme. A theme starts either from a blank template copied from
 * assets, or from a user-picked .hwt archive that is copied to TmpTheme.zip and unzipped; child
 * screens launched from the buttons edit parts of that folder. Creating packs the folder and
 * copies the archive to the download folder as an .hwt. Unzip and zip run on a HandlerThread and
 * report back on the UI thread, where refreshThemeInfo and the presence of description.xml decide
 * which controls are enabled.
 */
package net.fendedex.anzhuo.activity.Honor;

import android.content.Intent;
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
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import app.explorer.BlockingProgressDialog;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import helper.ToastHelper;

import app.theme.AppListLoader;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Huawei.HwtColor;
import net.fendedex.anzhuo.activity.Huawei.HwtFontInside;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;
import net.fendedex.anzhuo.activity.Tool.FileExplorer;

public class HonorTheme extends BaseActivityKeepScreenOn {
    private Button explorerButton;
    private Button iconRandomButton;
    private Button themeBlankButton;
    private Button themeCreateButton;
    private Button settingIconButton;
    private Button themeImportButton;
    private Button iconImportButton;
    private Button batteryButton;
    private Button fileIconButton;
    private Button fontButton;
    private Button toggleButton;
    private Button signalButton;
    private Button statusButton;
    private Button colorButton;
    private Button wallpaperButton;
    private Button iconMaskButton;
    private EditText authorEdit;
    private EditText titleEdit;
    private EditText briefEdit;
    private LinearLayout resultLayout;
    private TextView resultText;


    private FilePicker fileChooser;
    private InterstitialAd interstitialAd;
    private String themeDir;
    private String themeTitle;
    /**
     * Both are created in initWorker during onCreate; the button handlers post to handler, so they
     * rely on that having run.
     */
    protected Handler handler = null;
    protected HandlerThread workerThread = null;
    /**
     * Fixed staging path for an imported archive; every import overwrites it and applyTheme always
     * unzips from here.
     */
    private final String tmpThemeZipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";


    private void initWorker() {
        // A single background looper handles one message at a time, so an unzip and a zip never
        // overlap.
        workerThread = new HandlerThread("Predictor Worker");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what 0 unzips an imported archive and is sent by btnThemeImport_click; what 1
                // packs the theme and is sent by btnThemeCreate_click. Other codes are ignored.
                switch (msg.what) {
                    case 0:
                        final Boolean success = applyTheme();
                        // The result is handed to the UI thread because the progress dialog,
                        // toasts and views may only be touched there.
                        runOnUiThread(() -> onApplyResult(success));
                        break;
                    case 1:
                        final String errorReason = validateTheme();
                        runOnUiThread(() -> onValidateResult(errorReason));
                        break;
                    default:
                }
            }

            private void onApplyResult(final boolean success) {
                // Closes the dialog shown before the message was sent, on success and failure
                // alike.
                BlockingProgressDialog.dismissActive();
                if (success) {
                    String themeName = "HonorTheme";
                    String extractDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/" + themeName + "/icons";
                    AppListLoader.copyIconPairs(HonorTheme.this, "Honor/AppSys.xml", "/Data/IconMore/Item", extractDir);
                    refreshThemeInfo();
                } else {
                    ToastUtils.showLong(getString(R.string.msg_3_1_1_import_fail));
                }
            }

            private void onValidateResult(final String errorReason) {
                BlockingProgressDialog.dismissActive();
                // Only the exact string "OK" counts as success. Any other text, as well as null or
                // empty, takes the toast branch, which shows the returned text as the reason.
                if (!StringUtils.isEmpty(errorReason) && errorReason.equals("OK")) {
                    finishThemeImport();
                } else {
                    ToastUtils.showLong(errorReason);
                }
            }
        };
    }


    /**
     * Picker filter that accepts any entry with a non-null URI; the file type argument is not
     * looked at.
     */
    private static boolean isUriPresent(FileFilter2 fileType, Uri uri) {
        return uri != null;
    }

    /**
     * Second picker filter that keeps only entries of kind HWT; the URI is not looked at.
     */
    private static boolean isHwtType(FileFilter2 fileType, Uri uri) {
        return fileType == FileKind.HWT;
    }


    private static void onAdsInitialized(InitializationStatus initializationStatus) {
        // Initialization complete.
    }


    /**
     * Starts at 1, so the first back tap raises it to 2 and only shows a toast; the second tap
     * opens MainActivity. It is never reset.
     */
    private int clickCount = 1;

    private void onExitClick(View v) {
        if (clickCount == 2) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            clickCount++;
            ToastUtils.showShort(R.string.msg_exitapp);
        }
    }


    private void loadInterstitialAd() {
        String adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        AdRequest adRequest = new AdRequest.Builder().build();
        // Only onCreate calls this, so one ad is loaded per activity instance.
        InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Kept for finishThemeImport. It is cleared when the ad is dismissed or fails to
                // show, so it is shown at most once.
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
                // A failed load leaves the field null, and finishThemeImport then only logs that
                // no ad was ready.
                interstitialAd = null;
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }


    /**
     * description.xml decides the screen state. Without it only the blank and import buttons are
     * enabled. With it, every other control is enabled and the form is filled from its author,
     * title-cn and briefinfo nodes.
     */
    private void refreshThemeInfo() {
        // themeDir is set in onCreate before the first call here.
        String descriptionPath = themeDir + "/description.xml";
        if (!FileUtils.isFileExists(descriptionPath)) {
            disableControls();
            themeBlankButton.setEnabled(true);
            themeImportButton.setEnabled(true);
        } else {
            enableControls();
            String author = XmlUtils.readNodeText(descriptionPath, "/HwTheme/author");
            // Each value is trimmed before display, so whitespace around the XML text does not
            // reach the form.
            authorEdit.setText(author.trim());
            String title = XmlUtils.readNodeText(descriptionPath, "/HwTheme/title-cn");
            titleEdit.setText(title.trim());
            String info = XmlUtils.readNodeText(descriptionPath, "/HwTheme/briefinfo");
            briefEdit.setText(info.trim());
        }
    }


    private Boolean applyTheme() {
        // The resource array lists the archive paths that are extracted. validateTheme passes the
        // same array when zipping, so import and export cover the same entries.
        String[] extPathArray = getResources().getStringArray(R.array.hwt_zip_ext_path);
        String sResult = ZipHelper.unzipAndExtractAll(tmpThemeZipPath, themeDir, extPathArray);
        // Example: a result of "OK" gives true; an empty string or any other message gives false,
        // and onApplyResult reports an import failure.
        return !StringUtils.isEmpty(sResult) && sResult.equals("OK");
    }

    private void finishThemeImport() {
        // Exports the archive at themeDir plus ".zip", which is fendeDex/HonorTheme.zip. With the
        // title "Ocean", the name is "Ocean_" followed by randomDigits(3) and ".hwt" in the
        // download folder.
        String zipmFileName = themeDir + ".zip";
        String odemFileName = FileSaver.getDownloadPath() + "/" + themeTitle + "_" + ThemeFileUtils.randomDigits(3) + ".hwt";
        Uri outputFile = FileSaver.copyToMediaStore(this, zipmFileName, odemFileName);

        // The form is cleared whether or not the copy worked.
        authorEdit.setText("");
        titleEdit.setText("");
        briefEdit.setText("");
        // Success is judged by whether the returned URI can be read back, not by the copy call
        // itself.
        if (FileSaver.isReadable(this, outputFile)) {
            String resultInfo = getString(R.string.msg_3_1_1_import_ok) + getString(R.string.msg_3_1_1_check_saved)
                    + AppNameProvider.getExternalPathWithoutPrefix();
            resultText.setText(resultInfo);
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            ToastHelper.showMessage(R.string.msg_3_1_1_import_fail);
        }
        // Every export that reaches this point shows the ad, if one has loaded.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }


    private String validateTheme() {
        String[] pathArray = getResources().getStringArray(R.array.hwt_zip_ext_path);
        // The zip helper's string goes straight to onValidateResult, where "OK" means the export
        // continues and anything else is shown as the error.
        return ZipHelper.zipDirectories(themeDir, pathArray);
    }


    /**
     * Does not touch the blank and create buttons. refreshThemeInfo re-enables blank and import
     * itself when no description exists.
     */
    private void disableControls() {
        explorerButton.setEnabled(false);
        iconRandomButton.setEnabled(false);
        settingIconButton.setEnabled(false);
        themeImportButton.setEnabled(false);
        iconImportButton.setEnabled(false);
        batteryButton.setEnabled(false);
        fileIconButton.setEnabled(false);
        fontButton.setEnabled(false);
        wallpaperButton.setEnabled(false);
        toggleButton.setEnabled(false);
        signalButton.setEnabled(false);
        statusButton.setEnabled(false);
        colorButton.setEnabled(false);
        iconMaskButton.setEnabled(false);
        authorEdit.setEnabled(false);
        titleEdit.setEnabled(false);
        briefEdit.setEnabled(false);
    }

    private void enableControls() {
        explorerButton.setEnabled(true);
        iconRandomButton.setEnabled(true);
        // Once a theme exists, blank and import are turned off, so these calls do not mirror the
        // others in this method.
        themeBlankButton.setEnabled(false);
        themeImportButton.setEnabled(false);
        settingIconButton.setEnabled(true);
        themeCreateButton.setEnabled(true);
        iconImportButton.setEnabled(true);
        batteryButton.setEnabled(true);
        fileIconButton.setEnabled(true);
        fontButton.setEnabled(true);
        wallpaperButton.setEnabled(true);
        toggleButton.setEnabled(true);
        signalButton.setEnabled(true);
        statusButton.setEnabled(true);
        colorButton.setEnabled(true);
        iconMaskButton.setEnabled(true);
        authorEdit.setEnabled(true);
        titleEdit.setEnabled(true);
        briefEdit.setEnabled(true);
    }


    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.app_honor_name));
        // The back arrow goes through onExitClick, so leaving takes two taps.
        titleBar.setLeftClickListener((view) -> onExitClick(view));
    }


    private void bindViews() {
        // Must run before refreshThemeInfo, which enables and fills these views.
        resultLayout = findViewById(R.id.layout_3_1_share_link);
        resultText = findViewById(R.id.text_3_1_tips_info);

        explorerButton = findViewById(R.id.btn_3_1_explorer_theme);
        iconRandomButton = findViewById(R.id.btn_3_2_icon_random);
        themeBlankButton = findViewById(R.id.btn_3_1_theme_blank);
        themeCreateButton = findViewById(R.id.btn_3_1_theme_create);
        settingIconButton = findViewById(R.id.btn_3_1_setting_icon);
        themeImportButton = findViewById(R.id.btn_3_1_theme_import);
        iconImportButton = findViewById(R.id.btn_3_2_icon_import);
        batteryButton = findViewById(R.id.btn_3_3_battery_import);
        fileIconButton = findViewById(R.id.btn_3_3_file_import);
        fontButton = findViewById(R.id.btn_3_3_font_import);
        toggleButton = findViewById(R.id.btn_3_3_toggle_import);
        signalButton = findViewById(R.id.btn_3_3_signal_import);
        statusButton = findViewById(R.id.btn_3_3_status_import);
        colorButton = findViewById(R.id.btn_3_3_color_setting);
        wallpaperButton = findViewById(R.id.btn_3_3_wallpaper);
        iconMaskButton = findViewById(R.id.btn_3_2_icon_maskmore);
        authorEdit = findViewById(R.id.edit_3_1_theme_author);
        titleEdit = findViewById(R.id.edit_3_1_theme_title);
        briefEdit = findViewById(R.id.edit_3_1_theme_brief);
    }


    public void btnBatteryImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorSystemUIBattery.class);
        startActivity(intent);
    }


    public void btnExplorer_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The file explorer opens directly on the theme folder.
        bundle.putString("folderPath", themeDir);
        intent.putExtras(bundle);
        intent.setClass(HonorTheme.this, FileExplorer.class);
        startActivity(intent);
    }


    public void btnFileIcon_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorFileIcon.class);
        startActivity(intent);
    }


    public void btnFont_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("manufacturer", "Honor");
        intent.putExtras(bundle);
        intent.setClass(HonorTheme.this, HwtFontInside.class);
        startActivity(intent);
    }


    public void btnIconImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorDesktopIcon.class);
        startActivity(intent);
    }


    public void btnIconMask_click(View view) {
        // copyDefaultIcons reports "OK" on success; any other returned string is treated as a
        // failure.
        if (HwThemeIcons.copyDefaultIcons(this, "HonorTheme").equals("OK")) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_success);
        } else {
            ToastUtils.showLong(R.string.msg_3_1_4_file_fail);
        }
    }


    public void btnIconRandom_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorDesktopRandom.class);
        startActivity(intent);
    }


    public void btnSettingIcon_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorSettingIcon.class);
        startActivity(intent);
    }


    public void btnSignalImport_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The signal and status screens are both passed ".png" as fileType.
        bundle.putString("fileType", ".png");
        intent.putExtras(bundle);
        intent.setClass(HonorTheme.this, HonorSystemUISignal.class);
        startActivity(intent);
    }


    public void btnStatusImport_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileType", ".png");
        intent.putExtras(bundle);
        intent.setClass(HonorTheme.this, HonorSystemUIOther.class);
        startActivity(intent);
    }


    public void btnThemeBlank_click(View view) {
        ThemeFileUtils.cleanThemeTemp();
        // The Honor/Theme asset tree is copied over themeDir after cleanThemeTemp.
        // refreshThemeInfo then enables editing if the copied tree holds description.xml.
        ThemeFileUtils.copyAssetsRecursive(this, "Honor/Theme", themeDir);
        refreshThemeInfo();
    }


    public void btnThemeColor_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("manufacturer", "Honor");
        intent.putExtras(bundle);
        intent.setClass(HonorTheme.this, HwtColor.class);
        startActivity(intent);
    }


    /**
     * Order matters: the description file is copied from the Honor template only if it is
     * missing, the fields are checked, and only then is the worker asked to zip the theme.
     */
    public void btnThemeCreate_click(View view) {
        String descriptionFile = themeDir + "/description.xml";
        if (!FileUtils.isFileExists(descriptionFile)) {
            ResourceUtils.copyFileFromAssets("Honor/Theme/description.xml", descriptionFile);
        }
        String title = titleEdit.getText().toString().trim();
        // Title and author each need at least two characters after trimming. For example, " A "
        // trims to "A" and is rejected, while the brief may be empty.
        if (title.length() < 2) {
            ToastHelper.showMessage(R.string.msg_2_1_theme_title_incomplete);
            return;
        }
        // Saved before the author check; finishThemeImport later uses it in the exported file
        // name.
        themeTitle = title;
        String author = authorEdit.getText().toString().trim();
        if (author.length() < 2) {
            ToastHelper.showMessage(R.string.msg_2_1_theme_author_incomplete);
            return;
        }
        String brief = briefEdit.getText().toString().trim();
        // Controls stay disabled after the export until refreshThemeInfo runs again, for example
        // from onRestart.
        disableControls();
        // Both writes happen on the UI thread before message 1 is sent, so the worker zips a
        // folder that already holds them.
        HwThemeIcons.writeThemeInfo(this, descriptionFile, title, author, brief);
        HwThemeIcons.collectDualCardSignal(this, "HonorTheme");
        // The blocking dialog is only shown while this activity is still in the activity stack;
        // the worker message is sent either way.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this,
                    getString(R.string.msg_3_1_3_wating), getString(R.string.msg_3_1_3_tips));
        }
        handler.sendEmptyMessage(1);
    }


    public void btnThemeImport_click(View view) {
        ThemeFileUtils.cleanThemeTemp();

        var imageConfig = new FilePickerConfig();
        imageConfig.setFileType(FileKind.HWT);
        // At most one HWT file may be picked.
        imageConfig.setMaxCount(1);
        imageConfig.setFilter(HonorTheme::isUriPresent);
        fileChooser = FilePicker.Companion
                .with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(imageConfig)
                .filter(HonorTheme::isHwtType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> mediaItemList) {
                        if (mediaItemList != null && !mediaItemList.isEmpty()) {
                            try {
                                // requireNonNull turns a missing URI into an exception, which the
                                // catch below reports like any other copy failure.
                                InputStream inputStream = getContentResolver().openInputStream(Objects.requireNonNull(mediaItemList.get(0).getUri()));
                                // The picked document is copied to tmpThemeZipPath, and the worker
                                // is only told to unzip it after the copy succeeds.
                                boolean success = FileIOUtils.writeFileFromIS(tmpThemeZipPath, inputStream);
                                if (!success) {
                                    ToastHelper.showText("复制主题文件失败！");
                                } else {
                                    if (ActivityUtils.isActivityExistsInStack(HonorTheme.this)) {
                                        BlockingProgressDialog.showProgress(HonorTheme.this,
                                                getString(R.string.msg_3_1_1_reading_theme), getString(R.string.msg_3_1_3_tips));
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            } catch (Exception exception) {
                                LogUtils.e(exception.getMessage());
                                ToastHelper.showText("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Picker errors are shown as a long toast with their message.
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }


    public void btnToggleImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorSystemUIToggle.class);
        startActivity(intent);
    }


    public void btnWallpaper_click(View view) {
        Intent intent = new Intent();
        intent.setClass(HonorTheme.this, HonorWallpaper.class);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the theme picker, is forwarded. fileChooser stays null until
        // btnThemeImport_click has run, hence the check.
        switch (requestCode) {
            case 1:
                if (fileChooser != null) {
                    fileChooser.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honor_main);
        initTitleBar();
        // themeDir must be set before refreshThemeInfo and the button handlers use it, and
        // bindViews must likewise run before refreshThemeInfo.
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
        bindViews();
        MobileAds.initialize(this, HonorTheme::onAdsInitialized);
        loadInterstitialAd();
        // The worker exists before the first refresh, so any button that refreshThemeInfo enables
        // can post to it.
        initWorker();
        refreshThemeInfo();
    }


    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish, then stops the looper; later sends
        // are not delivered.
        workerThread.quitSafely();
        super.onDestroy();
    }


    @Override
    public void onRestart() {
        // Re-reads description.xml when returning from a child screen, so the form and buttons
        // reflect changes made there.
        refreshThemeInfo();
        super.onRestart();
    }
}
