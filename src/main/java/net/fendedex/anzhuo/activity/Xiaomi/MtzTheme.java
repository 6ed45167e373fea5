/*
 * Edits a Xiaomi .mtz theme that is kept as an unpacked folder under themeDir. Import unpacks a
 * chosen .mtz into that folder, and loadDescription then fills the author, title and description
 * fields from its description.xml. Blank instead seeds the folder from bundled assets. Both paths
 * end in enableInputs, which turns on the editor buttons, and those buttons open separate
 * activities that work on the same folder. Create writes the fields back into description.xml,
 * zips the folder on an I/O thread and copies the archive to the Downloads folder as a .mtz named
 * after themeName. The unzip and zip steps run through RxJava and hand one result string to
 * main-thread handlers, and an interstitial ad loaded in onCreate is shown after a successful
 * build.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.MiuiIconThemeWriter;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

import helper.ToastHelper;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;
import net.fendedex.anzhuo.activity.Tool.FileExplorer;

public class MtzTheme extends BaseActivityKeepScreenOn {
    private EditText authorInput;
    private Button btnBatteryImport;
    private Button btnExplorer;
    private Button btnIconBlend;
    private Button btnIconImport;
    private Button btnSignalImport;
    private Button btnStatusImport;
    private Button btnThemeBlank;
    private Button btnThemeCreate;
    private Button btnThemeImport;
    private Button btnToggleImport;
    private Button btnWallpaper;
    private Button btnWiFiImport;
    private EditText descriptionInput;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView resultText;
    private LinearLayout resultLayout;
    private EditText themeTitleInput;
    /**
     * Unpacked theme folder: every import, blank start, build and the file explorer act on this
     * one path.
     */
    private String themeDir;
    /**
     * Set by btnThemeCreate_click from the trimmed title and read by onScanResult to name the
     * output file, so it must be assigned before startScan runs.
     */
    private String themeName;
    private FilePicker filePicker;
    /**
     * Holds a loaded ad until it is shown; the full-screen callbacks reset it to null after a
     * dismissal or a failed show, so each loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Starts at 1, so the first title-bar tap only raises it to 2 and shows a toast, and the
     * second tap leaves for MainActivity.
     */
    private int clickCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miui_theme);
        setupTitleBar();
        // The same path string is built in MtzWallpaper; the two must stay equal, or the wallpaper
        // editor writes outside the theme being built here.
        this.themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";
        bindViews();

        // 🔥 Step 1: Initialize Google Mobile Ads
        MobileAds.initialize(this, status -> {
        });

        // 🔥 Step 2: Immediately load Interstitial Ad
        loadInterstitialAd();

    }

    @Override
    public void onDestroy() {
        // Disposing cancels any unzip or zip still running, so its result is not delivered to
        // handlers that touch views of a destroyed activity.
        this.disposables.dispose();
        this.disposables.clear();
        super.onDestroy();
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.mtz_theme_title));
        // The title bar's left button is routed to onTitleRightClick, which gives a two-tap exit
        // instead of an immediate finish.
        titleBar.setLeftClickListener(v -> onTitleRightClick(v));

    }

    private void bindViews() {
        this.resultLayout = findViewById(R.id.resultLayout);
        this.resultText = findViewById(R.id.resultText);
        this.btnExplorer = findViewById(R.id.btnExplorer);
        this.btnThemeBlank = findViewById(R.id.btnThemeBlank);
        this.btnThemeCreate = findViewById(R.id.btnThemeCreate);
        this.btnIconImport = findViewById(R.id.btnIconImport);
        this.btnStatusImport = findViewById(R.id.btnStatusImport);
        this.btnSignalImport = findViewById(R.id.btnSignalImport);
        this.btnToggleImport = findViewById(R.id.btnToggleImport);
        this.btnIconBlend = findViewById(R.id.btnIconBlend);
        this.btnBatteryImport = findViewById(R.id.btnBatteryImport);
        this.btnWallpaper = findViewById(R.id.btnWallpaper);
        this.btnWiFiImport = findViewById(R.id.btnWiFiImport);
        this.btnThemeImport = findViewById(R.id.btnThemeImport);
        this.authorInput = findViewById(R.id.authorInput);
        this.themeTitleInput = findViewById(R.id.titleInput);
        this.descriptionInput = findViewById(R.id.descriptionInput);
    }

    private void unzipTheme(String zipFilePath, String[] removePrefixes, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.unzipAndExtractAll(zipFilePath, this.themeDir, removePrefixes));

    }

    /**
     * Runs on the main thread. ZipHelper reports success with the exact string "OK", and anything
     * else is treated as an error text appended to the toast, so a null result shows the failure
     * message followed by "null".
     */
    private void onUnzipResult(String result) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(result) && result.equals("OK")) {
            loadDescription();
        } else {
            ToastUtils.showShort(getString(R.string.mtz_import_fail) + result);
        }

    }

    private void scanThemes(String[] removeTexts, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.zipDirectories(this.themeDir, removeTexts));

    }

    /**
     * Same "OK" rule as onUnzipResult; on success the zip is published as a .mtz, and the three
     * text fields are cleared whether or not the build worked.
     */
    private void onScanResult(String result) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(result) && result.equals("OK")) {
            // Reads the archive from themeDir + ".zip", next to the folder, and names the copy
            // from the title, an underscore, a suffix from randomDigits(3) and ".mtz", so a title
            // "Ocean" gives Ocean_<suffix>.mtz in the Downloads path.
            Uri mtzFilePath = FileSaver.copyToMediaStore(this, this.themeDir + ".zip", FileSaver.getDownloadPath() + File.separator + this.themeName + "_" + ThemeFileUtils.randomDigits(3) + ".mtz");
            // The returned Uri is checked by reading it back, and the result panel is shown only
            // when that check passes.
            if (FileSaver.isReadable(this, mtzFilePath)) {
                String str = getString(R.string.mtz_theme_save_result) + getString(R.string.folder_mtz) + AppNameProvider.getExternalPathWithoutPrefix();
                this.resultText.setText(str);
                this.resultLayout.setVisibility(View.VISIBLE);

            } else {
                ToastHelper.showRes(R.string.mtz_import_fail);
            }
            // 🔥 Step 3: Show full screen ad here!
            if (this.interstitialAd != null) {
                // After show, the dismiss or failure callback clears the field, and
                // loadInterstitialAd is called only from onCreate in this file, so a second build
                // in the same session finds null and only logs.
                this.interstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }

        } else {
            ToastHelper.showText(getString(R.string.mtz_import_fail) + result);
        }
        this.authorInput.setText("");
        this.themeTitleInput.setText("");
        this.descriptionInput.setText("");
    }

    /**
     * The first tap toasts and raises the count from 1 to 2; the second tap opens MainActivity and
     * finishes this activity.
     */
    private void onTitleRightClick(View v) {
        int i = this.clickCount;
        if (i == 2) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        this.clickCount = i + 1;
        ToastUtils.showShort(R.string.mix_log_title);

    }

    /**
     * The root element name is read first so the paths work for any root: a root named theme gives
     * /theme/uiVersion, /theme/author, /theme/title and /theme/description. A missing file, root
     * or uiVersion stops with a toast and leaves the inputs as they were.
     */
    private void loadDescription() {
        String appSysPath = this.themeDir + "/description.xml";
        if (!FileUtils.isFileExists(appSysPath)) {
            ToastUtils.showLong(R.string.mtz_data_invalid);
            return;
        }
        String baseNode = XmlUtils.readNodeName(appSysPath, "/*");
        if (StringUtils.isTrimEmpty(baseNode)) {
            ToastUtils.showLong(R.string.mtz_data_invalid);
            return;
        }
        String uiVersionNode = baseNode + "/uiVersion";
        String uiVerHex = XmlUtils.readNodeText(appSysPath, "/" + uiVersionNode);
        if (StringUtils.isEmpty(uiVerHex)) {
            ToastUtils.showLong(R.string.mtz_version_invalid);
            return;
        }
        try {
            Integer.parseInt(uiVerHex);
        } catch (Exception exception) {
            // a non-numeric version is tolerated
        }
        String authorNode = baseNode + "/author";
        String author = XmlUtils.readNodeText(appSysPath, "/" + authorNode);
        this.authorInput.setText(author.trim());
        String titleNode = baseNode + "/title";
        String theme_title = XmlUtils.readNodeText(appSysPath, "/" + titleNode);
        this.themeTitleInput.setText(theme_title.trim());
        String descriptionNode = baseNode + "/description";
        String theme_description = XmlUtils.readNodeText(appSysPath, "/" + descriptionNode);
        this.descriptionInput.setText(theme_description.trim());
        // Reached only when description.xml has a root and a non-empty uiVersion, so Import and
        // Blank are turned off only after a usable theme has been loaded.
        enableInputs();

    }

    /**
     * Unpacks the .mtz copy on an I/O thread; the progress dialog is shown only while this
     * activity is still in the task stack, and onUnzipResult dismisses it.
     */
    private void startUnzip(String zipFilePath) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.mtz_theme_importing), getString(R.string.progress_text_wait));
        }

        // The file_filter array names the folders that the .mtz holds as zips of their own.
        String[] removeTexts = getResources().getStringArray(R.array.file_filter);
        this.disposables.add(
                Observable.<String>create(observableEmitter -> unzipTheme(zipFilePath, removeTexts, observableEmitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    onUnzipResult(result);
                })
        );

    }

    /**
     * Zips the theme folder, passing the same file_filter list that startUnzip gives to the unzip
     * step; onScanResult dismisses the dialog.
     */
    private void startScan() {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.mtz_theme_cleaning), getString(R.string.progress_text_wait));
        }
        String[] removeTexts = getResources().getStringArray(R.array.file_filter);
        this.disposables.add(
                Observable.<String>create(observableEmitter -> scanThemes(removeTexts, observableEmitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    onScanResult(result);
                })
        );

    }

    /**
     * Runs before writing and zipping so the theme folder cannot be changed while the build is in
     * progress; btnThemeImport and btnThemeBlank are left as they are.
     */
    private void disableInputs() {
        this.btnExplorer.setEnabled(false);
        this.btnIconImport.setEnabled(false);
        this.btnWallpaper.setEnabled(false);
        this.btnWiFiImport.setEnabled(false);
        this.btnThemeCreate.setEnabled(false);
        this.btnSignalImport.setEnabled(false);
        this.btnIconBlend.setEnabled(false);
        this.btnBatteryImport.setEnabled(false);
        this.btnToggleImport.setEnabled(false);
        this.btnStatusImport.setEnabled(false);
        this.authorInput.setEnabled(false);
        this.themeTitleInput.setEnabled(false);
        this.descriptionInput.setEnabled(false);

    }

    /**
     * Import and Blank are turned off once a theme is loaded or started, so a second load cannot
     * reset the folder under the open theme.
     */
    private void enableInputs() {
        this.btnExplorer.setEnabled(true);
        this.btnThemeImport.setEnabled(false);
        this.btnThemeBlank.setEnabled(false);
        this.btnIconImport.setEnabled(true);
        this.btnWallpaper.setEnabled(true);
        this.btnWiFiImport.setEnabled(true);
        this.btnThemeCreate.setEnabled(true);
        this.btnIconBlend.setEnabled(true);
        this.btnBatteryImport.setEnabled(true);
        this.btnToggleImport.setEnabled(true);
        this.btnStatusImport.setEnabled(true);
        this.btnSignalImport.setEnabled(true);
        this.authorInput.setEnabled(true);
        this.themeTitleInput.setEnabled(true);
        this.descriptionInput.setEnabled(true);

    }

    /**
     * This handler and the icon, blend, signal, status, toggle, wallpaper and WiFi handlers only
     * start their editor activities and pass no extras to them.
     */
    public void btnBatteryImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzSystemUIBattery.class);
        startActivity(intent);

    }

    /**
     * Opens the file explorer rooted at themeDir through the folderPath extra, so the user browses
     * the unpacked theme.
     */
    public void btnExplorer_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("folderPath", this.themeDir);
        intent.putExtras(bundle);
        intent.setClass(this, FileExplorer.class);
        startActivity(intent);

    }

    public void btnIconBlend_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzDesktopBlend.class);
        startActivity(intent);

    }

    public void btnIconImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzDesktopIcon.class);
        startActivity(intent);

    }

    public void btnSignalImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzSystemUISignal.class);
        startActivity(intent);

    }

    public void btnStatusImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzSystemUIOther.class);
        startActivity(intent);

    }

    /**
     * Clears the temporary theme area, copies a template description.xml and a preview image from
     * assets, and creates the drawable-xxhdpi icons folder, giving a minimal theme to build from.
     */
    public void btnThemeBlank_click(View view) {
        ThemeFileUtils.cleanThemeTemp();

        ThemeFileUtils.copyAssetsRecursive(this, "Xiaomi/Font/description.xml", this.themeDir + "/description.xml");
        ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", this.themeDir + "/preview/preview_icons_0.jpg");
        FileUtils.createOrExistsDir(this.themeDir + "/icons/res/drawable-xxhdpi");

        // A default author and description are filled in but the title is left empty, so Create
        // still needs the user to enter a title of at least two characters.
        enableInputs();
        this.authorInput.setText(R.string.miui_theme_author_def);
        this.descriptionInput.setText(R.string.miui_theme_desc_def);
    }

    /**
     * Title and author must each be at least two characters after trimming; for example " A "
     * trims to "A" and is rejected. The description may be empty.
     */
    public void btnThemeCreate_click(View view) {
        String themeTitle = this.themeTitleInput.getText().toString().trim();
        if (themeTitle.length() < 2) {
            ToastUtils.showShort(R.string.miui_theme_name_tips);
            return;
        }
        // Stored before the author check, so a rejected author still updates themeName; the value
        // is read only after a successful startScan.
        this.themeName = themeTitle;
        String author = this.authorInput.getText().toString().trim();
        if (author.length() < 2) {
            ToastUtils.showShort(R.string.miui_theme_author_tips);
            return;
        }
        String description = this.descriptionInput.getText().toString().trim();
        // Inputs are locked before the file is written, so no editor can change the folder while
        // it is written and zipped; onScanResult clears the fields but does not turn the inputs
        // back on.
        disableInputs();

        // 写入主题描述信息到description.xml
        MiuiIconThemeWriter.writeThemeInfo(this, this.themeDir + "/description.xml", themeTitle, author, description);

        // The zip must start after writeThemeInfo returns so the archive holds the new
        // description.xml.
        startScan();
    }

    /**
     * Clears the temporary theme area before picking, then lets the user choose exactly one MTZ
     * file; the picker result arrives through onActivityResult with request code 1.
     */
    public void btnThemeImport_click(View view) {
        ThemeFileUtils.cleanThemeTemp();

        // 单选, 只能选择一个文件, 且必须是 mtz 文件
        FilePickerConfig[] config = {new FilePickerConfig()};
        config[0].setFileType(FileKind.MTZ);
        config[0].setMaxCount(1);
        config[0].setMinCount(1);
        config[0].setFilter((fileType, uri) -> {
            // 检测选择的文件是否有效
            return uri != null;
        });
        // This filter accepts only items the picker reports as FileKind.MTZ, while the option
        // filter above rejects a null Uri.
        this.filePicker = FilePicker.Companion.with(this).setRequestCode(1).mimeType("application/octet-stream").applyOptions(config).filter((fileType, uri) -> {
            // 检测选择的文件是否支持
            return fileType == FileKind.MTZ;
        }).callback(new ImageSelectCallback() {
            @Override
            public void onSelected(List<MediaItem> list) {
                if (list != null && !list.isEmpty()) {
                    try {
                        // The chosen content Uri is copied to TmpTheme.zip in app storage because
                        // ZipHelper takes a file path rather than a Uri.
                        String tempPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/" + "TmpTheme.zip";
                        ContentResolver contentResolver = MtzTheme.this.getContentResolver();
                        Uri contentUri = list.get(0).getUri();
                        Objects.requireNonNull(contentUri);
                        InputStream mtzInputStream = contentResolver.openInputStream(contentUri);
                        // A failed copy shows a toast and stops; only a complete copy is handed to
                        // startUnzip, which unpacks it into themeDir.
                        if (!FileIOUtils.writeFileFromIS(tempPath, mtzInputStream)) {
                            ToastHelper.showText("复制主题文件失败！");
                        } else {
                            MtzTheme.this.startUnzip(tempPath);
                        }
                    } catch (Exception e) {
                        // Any exception, including a null Uri caught by requireNonNull or a failed
                        // openInputStream, is logged and reported with a toast instead of crashing
                        // the activity.
                        LogUtils.e(e.getMessage());
                        ToastHelper.showText("复制解压主题文件失败！");
                    }
                }
            }

            @Override
            public void onError(Throwable th) {
                ToastUtils.showLong(th.getMessage());
            }
        }).start();

    }

    public void btnToggleImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzSystemUIToggle.class);
        startActivity(intent);

    }

    public void btnWallpaper_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzWallpaper.class);
        startActivity(intent);

    }

    public void btnWiFiImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MtzSystemUIWiFi.class);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, which btnThemeImport_click sets, is forwarded, and only after a
        // picker has been created; other results are left to the superclass.
        if (requestCode == 1 && this.filePicker != null) {
            this.filePicker.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // Loads one interstitial ad. The field is filled only when loading succeeds and is cleared
        // on load failure, so onScanResult checks for null before showing.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        MtzTheme.this.interstitialAd = ad;
                        LogUtils.i("onAdLoaded");

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MtzTheme.this.interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MtzTheme.this.interstitialAd = null;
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
                        MtzTheme.this.interstitialAd = null;
                        String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }
}
