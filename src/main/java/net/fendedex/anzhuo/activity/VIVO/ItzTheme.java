/*
 * Imports a theme archive picked by the user, unpacks it into a working directory, and later packs
 * it again and publishes it to the downloads area. On import, the picker callback copies the
 * chosen file to a fixed temporary zip, and unpackTheme runs the unzip on an IO thread.
 * onThemeBuilt then runs on the main thread and turns on the create and editor buttons. Create
 * runs disableButtons, zips the directories named in R.array.itz_theme_list on an IO thread, and
 * then onThemeCreated copies themeDir plus ".zip" into MediaStore and shows the result and an
 * interstitial ad. themeDir, themeName and the pending subscriptions are shared across these
 * steps, and themeName is only assigned by the import callback.
 */
package net.fendedex.anzhuo.activity.VIVO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.FilePicker;
import picker.FileFilter2;
import picker.FileKind;
import picker.FilePickerConfig;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.theme.FileSaver;
import app.theme.AppNameProvider;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;
import app.theme.AppLauncher;

import resolver.UriNameResolver;

import helper.ToastHelper;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class ItzTheme extends BaseActivityKeepScreenOn {

    /**
     * Working directory for the unpacked theme, built in onCreate; the unzip writes into it, and
     * onThemeCreated expects the packed archive at this path plus ".zip". ItzWallpaper builds the
     * same path to edit these files.
     */
    private String themeDir;
    /**
     * Picked file's display name without its extension, or "Unknow" when no name resolves; it
     * becomes the prefix of the exported archive name.
     */
    private String themeName;
    /**
     * Holds the unzip and zip subscriptions so onDestroy can dispose them and no result is
     * delivered to a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Button btnThemeImport;
    private Button btnThemeCreate;
    private Button btnWiFiImport;
    private Button btnBatteryImport;
    private Button btnWallpaper;
    private Button btnToggleImport;
    private Button btnSignalImport;
    private Button btnLauncherColor;
    private Button btnStatusImport;
    private Button btnIconImport;

    private LinearLayout resultLayout;
    private TextView resultText;

    /**
     * Kept so onActivityResult can hand request code 1 back to the picker; it is replaced on every
     * import tap.
     */
    private FilePicker chooser;

    /**
     * Null until a load succeeds, and set back to null after a shown ad is dismissed or fails to
     * show, so each loaded ad is shown at most once. loadInterstitialAd is only called from
     * onCreate, so later theme creations log instead of showing an ad.
     */
    private InterstitialAd interstitialAd;

    private AdView adView;

    /**
     * Starts at 1, so one tap raises it to 2 and shows the hint, and the next tap navigates.
     */
    private int clickCount = 1;

    /**
     * Called after a successful unpack: it locks the import button and unlocks create and every
     * editor button. Import is unlocked again in onThemeCreated.
     */
    private void enableButtons() {
        btnThemeImport.setEnabled(false);
        btnThemeCreate.setEnabled(true);
        btnWiFiImport.setEnabled(true);
        btnBatteryImport.setEnabled(true);
        btnWallpaper.setEnabled(true);
        btnToggleImport.setEnabled(true);
        btnSignalImport.setEnabled(true);
        btnLauncherColor.setEnabled(true);
        btnStatusImport.setEnabled(true);
        btnIconImport.setEnabled(true);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.name_theme));
        titleBar.setLeftClickListener(this::onTitleBarClick);
    }

    private void bindViews() {
        resultLayout = findViewById(R.id.Layout_Result);
        resultText = findViewById(R.id.resultText);
        btnThemeImport = findViewById(R.id.btnThemeImport);
        btnThemeCreate = findViewById(R.id.btnThemeCreate);
        btnWiFiImport = findViewById(R.id.btnWiFiImport);
        btnWallpaper = findViewById(R.id.btnWallpaper);
        btnToggleImport = findViewById(R.id.btnToggleImport);
        btnSignalImport = findViewById(R.id.btnSignalImport);
        btnLauncherColor = findViewById(R.id.btnLauncherColor);
        btnStatusImport = findViewById(R.id.btnStatusImport);
        btnBatteryImport = findViewById(R.id.btnBatteryImport);
        btnIconImport = findViewById(R.id.btnIconImport);
    }

    /**
     * Accepts any non-null uri; the filter argument is not consulted.
     */
    private static boolean isUriPresent(FileFilter2 aFilter, Uri uri) {
        return (uri != null);

    }

    /**
     * Accepts only when the filter is the FileKind.ITZ instance, compared by reference, whatever
     * the uri.
     */
    private static boolean isItzFilter(FileFilter2 aFilter, Uri uri) {
        return (aFilter == FileKind.ITZ);
    }

    /**
     * Runs on the IO scheduler and emits the unzip result string once; "OK" means success, and any
     * other text is shown to the user by onThemeBuilt.
     */
    private void buildTheme(final String itzFile, final String[] themeList, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.unzipAndExtractAll(itzFile, themeDir, themeList));
    }

    /**
     * Dismisses the progress dialog in every case. The isEmpty check guards the equals call, so a
     * null or empty result goes to the error toast; for example "OK" unlocks the buttons, while a
     * message such as "bad zip" is appended to the tip_error text.
     */
    private void onThemeBuilt(String succeeded) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(succeeded) && succeeded.equals("OK")) {
            enableButtons();
        } else {
            ToastUtils.showShort(getString(R.string.tip_error) + succeeded);
        }
    }

    /**
     * Zips the directories named in themeList under themeDir on the IO scheduler and emits the
     * result string, with "OK" meaning success.
     */
    private void loadThemeList(final String[] themeList, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.zipDirectories(themeDir, themeList));
    }

    /**
     * On success, the output name is the download directory, themeName, an underscore,
     * ThemeFileUtils.randomDigits(3) and ".itz"; for example, themeName "Blue" gives Blue_
     * followed by those digits and ".itz". The copied MediaStore uri must be readable before the
     * save location is shown. The ad is only attempted on success.
     */
    private void onThemeCreated(String succeeded) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(succeeded) && succeeded.equals("OK")) {
            String downloadFileName = AppLauncher.getDownloadDirName() + File.separator + themeName + "_" + ThemeFileUtils.randomDigits(3) + ".itz";
            Uri saveItzThemeFail = FileSaver.copyToMediaStore(this, themeDir + ".zip", downloadFileName);
            if (FileSaver.isReadable(this, saveItzThemeFail)) {
                String Message = getString(R.string.item_theme_success) + getString(R.string.item_save_dir) + AppNameProvider.getExternalPathWithoutPrefix();
                resultText.setText(Message);
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                ToastHelper.showResource(R.string.tip_error);
            }
            // Shows the interstitial only when one has loaded; its callback then clears the
            // reference.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }
        } else {
            ToastUtils.showShort(getString(R.string.tip_error) + succeeded);
        }
        // Re-enabled on every outcome so the user can start a new import after a failed or
        // finished create.
        btnThemeImport.setEnabled(true);
    }

    /**
     * Each editor button starts its own screen with an explicit intent and passes no data; those
     * screens have to find the unpacked files on their own, as ItzWallpaper does by rebuilding the
     * same working directory path.
     */
    public void btnBatteryImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzSystemUIBattery.class);
        startActivity(intent);
    }

    public void btnIconImport_click(View view) {
        Intent intent = new Intent(this, ItzDesktopIcon.class);
        startActivity(intent);
    }

    public void btnLauncherColor_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzLauncherColor.class);
        startActivity(intent);
    }

    public void btnSignalImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzSystemUISignal.class);
        startActivity(intent);
    }

    public void btnStatusImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzSystemUIOther.class);
        startActivity(intent);
    }

    /**
     * Locks the editor buttons while the zip runs. The work goes to the IO scheduler, and
     * onThemeCreated receives the result on the main thread.
     */
    public void btnThemeCreate_click(View v) {
        disableButtons();
        // The progress dialog is only shown while this activity is still in the stack, which
        // avoids showing a dialog for a finishing activity.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.item_creat_theme), getString(R.string.tip_please_wait));
        }
        // Uses the same entry list as the unpack, so the entries that were unpacked are the ones
        // that get packed.
        String[] themeList = getResources().getStringArray(R.array.itz_theme_list);
        disposables.add(Observable.<String>create(emitter -> loadThemeList(themeList, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onThemeCreated));
    }

    public void btnThemeImport_click(View v) {
        // Clears earlier temporary theme files and hides the previous result before a new pick.
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);

        FilePickerConfig cfg = new FilePickerConfig();
        cfg.setFileType(FileKind.ITZ);

        // Min and max count of 1 mean exactly one archive is picked, and the callback reads only
        // items.get(0).
        cfg.setMinCount(1);
        cfg.setMaxCount(1);
        cfg.setFilter(ItzTheme::isUriPresent);

        chooser = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(cfg)
                .filter(ItzTheme::isItzFilter)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        // A null or empty selection does nothing, and the buttons keep their
                        // state.
                        if (items != null && !items.isEmpty()) {
                            try {
                                // Resolves the display name and strips the extension, so
                                // "Blue.itz" becomes "Blue"; an empty name falls back to "Unknow".
                                themeName = UriNameResolver.NameExtractor.getFileName(items.get(0).getUri());
                                if (StringUtils.isEmpty(themeName)) {
                                    themeName = "Unknow";
                                } else {
                                    themeName = FileUtils.getFileNameNoExtension(themeName);
                                }

                                // ZipHelper takes a file path, so the picked content uri is first
                                // streamed into this fixed file in the app's external files
                                // directory.
                                String itzFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // requireNonNull throws on a missing uri, and the catch below
                                // reports that as a copy failure. A false return from the write
                                // stops before any unpack.
                                if (!FileIOUtils.writeFileFromIS(itzFile, getContentResolver().openInputStream(Objects.requireNonNull(items.get(0).getUri())))) {
                                    ToastHelper.showText("复制主题文件失败！");
                                    return;
                                }

                                // Starts the background unzip only after the copy succeeded.
                                unpackTheme(itzFile);
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.showText("复制解压主题文件失败！");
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

    public void btnToggleImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzSystemUIToggle.class);
        startActivity(intent);
    }

    public void btnWallpaper_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzWallpaper.class);
        startActivity(intent);
    }

    public void btnWiFiImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ItzSystemUIWiFi.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is forwarded, which matches the setRequestCode(1) given to the
        // picker.
        switch (requestCode) {
            case 1:
                if (chooser != null) {
                    chooser.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_itz_theme);
        initTitleBar();
        // Set before any button can be used, because both unpack and create read it.
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";
        bindViews();

        // The ads SDK is initialized, one interstitial is requested for this activity instance,
        // and the banner starts loading.
        MobileAds.initialize(this, ItzTheme::onAdsInitialized);
        ItzTheme.this.loadInterstitialAd();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending zip or unzip subscriptions, so their callbacks never touch
        // views after destruction.
        disposables.dispose();
        disposables.clear();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused and resumed along with the activity lifecycle.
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

    // The first tap only shows a hint; the second one returns to the main screen.
    private void onTitleBarClick(View v) {
        if (clickCount == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            ItzTheme.this.finish();
        } else {
            clickCount = clickCount + 1;
            ToastUtils.showShort(R.string.tip_long_click);
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Loads asynchronously. On success it stores the ad and attaches a callback that clears the
     * reference once the ad is dismissed or fails to show. On failure it clears the reference, so
     * onThemeCreated logs instead of showing.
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

    /**
     * Mirror of the create flow: it shows the progress dialog if the activity is still in the
     * stack, unzips the listed entries on the IO scheduler, and hands the result to onThemeBuilt
     * on the main thread.
     */
    private void unpackTheme(String itzFile) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.item_unpack_theme), getString(R.string.tip_please_wait));
        }
        String[] themeList = getResources().getStringArray(R.array.itz_theme_list);
        disposables.add(Observable.<String>create(emitter -> buildTheme(itzFile, themeList, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onThemeBuilt));
    }

    /**
     * Leaves the import button as it is, so it stays in whatever state enableButtons or
     * onThemeCreated left it.
     */
    private void disableButtons() {
        btnThemeCreate.setEnabled(false);
        btnWiFiImport.setEnabled(false);
        btnBatteryImport.setEnabled(false);
        btnWallpaper.setEnabled(false);
        btnToggleImport.setEnabled(false);
        btnSignalImport.setEnabled(false);
        btnLauncherColor.setEnabled(false);
        btnStatusImport.setEnabled(false);
        btnIconImport.setEnabled(false);
    }
}
