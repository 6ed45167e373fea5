/*
 * Lets the user pick one theme package of the APK, HWT, MTZ, TXJ or ITZ kind and pulls its .ttf
 * fonts out into a Download subfolder. The picker callback copies the file to a fixed temp zip,
 * checks it holds a .ttf entry, sets fileName and calls extractFontFile. A worker thread unzips
 * the fonts into tmpFilePath, moves them through MediaStore and writes status, which showResult
 * reads back on the UI thread. onCreate must run first, since it sets tmpFilePath and the views,
 * and it also starts the banner and interstitial ads.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import resolver.UriNameResolver;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import app.explorer.BlockingProgressDialog;
import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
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
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.R;

public class ToolFont2Ttf extends AppCompatActivity {
    private AdView adView;
    /**
     * Outcome of the last extraction. It is null while running or when nothing was extracted, "OK"
     * on success, and otherwise the thrown exception's message, which may itself be null.
     */
    String status = null;
    private FilePicker fontPicker;
    /**
     * Temp folder that fonts are unzipped into before they are moved out. It is set in onCreate
     * and is distinct from the TmpTheme.zip copy of the picked file.
     */
    String tmpFilePath;
    /**
     * Picked file's name without its last extension, used as the output folder name. It is set
     * just before extractFontFile is called.
     */
    String fileName;
    Button importButton;
    private LinearLayout resultLayout;
    private TextView resultText;

    /**
     * Null until a load succeeds, and reset to null once the ad is dismissed or fails to show.
     * Nothing here reloads it, so it is shown at most once per activity instance.
     */
    private InterstitialAd interstitialAd;

    /**
     * Each per-kind accept method ignores the filter and accepts any non-null Uri.
     */
    private static boolean acceptApk(FileFilter2 filter, Uri item) {
        return null != item;
    }

    private static boolean acceptHwt(FileFilter2 filter, Uri item) {
        return null != item;
    }

    private static boolean acceptMtz(FileFilter2 filter, Uri item) {
        return null != item;
    }

    private static boolean acceptTxj(FileFilter2 filter, Uri item) {
        return null != item;
    }

    private static boolean acceptItz(FileFilter2 filter, Uri item) {
        return null != item;
    }

    /**
     * Ignores the Uri and returns true only for the five theme kinds configured in
     * btnFontImport_click.
     */
    private static boolean isThemeType(FileFilter2 filter, Uri item) {
        return filter == FileKind.APK
                || filter == FileKind.HWT
                || filter == FileKind.MTZ
                || filter == FileKind.TXJ
                || filter == FileKind.ITZ;
    }





    /**
     * Empty callback; the ad loads below do not wait for initialization to finish.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }



    // 返回
    private void goBack(View v) {
        finish();      // 关闭当前窗口
    }
    // 载入广告
    private void loadInterstitialAd() {
        // Loads asynchronously. The field is only set from onAdLoaded, so an extraction that
        // finishes before the load completes shows no ad.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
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
                        String error = String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(),
                                loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }
    // Fonts转ttf
    private void extractFontFile(String zipFile){
        // Clears the previous extraction so an earlier run's .ttf files are not moved again with
        // this one.
        if(FileUtils.isFileExists(tmpFilePath)){
            FileUtils.delete(tmpFilePath);
        }
        // Disabled so a second extraction cannot start while the worker runs; showResult enables
        // it again.
        importButton.setEnabled(false);
        // Reset so an earlier "OK" cannot make this run look successful.
        status = null;
        // Shows the blocking dialog only while this activity is still in the stack.
        if(ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.tips), getString(R.string.reading_font));
        }
        new Thread(){
            // Runs on the UI thread via runOnUiThread, after the worker has written status.
            private void showResult(){
                BlockingProgressDialog.dismissActive();
                importButton.setEnabled(true);
                if("OK".equals(status)){
                    // Output entry label, then the current label, then the app's external path
                    // without its prefix.
                    String path=getString(R.string.output_entry)+getString(R.string.current)+ AppNameProvider.getExternalPathWithoutPrefix();
                    resultText.setText(path);
                    resultLayout.setVisibility(View.VISIBLE);
                    if (interstitialAd != null) {
                        interstitialAd.show(ToolFont2Ttf.this);
                    } else {
                        LogUtils.d("The interstitial ad wasn't ready yet.");
                    }
                }else{
                    // Also reached when no .ttf was extracted, because status then stays null.
                    ToastUtils.showShort(getString(R.string.error)+status);
                }
            }
            @Override
            public void run() {
                super.run();
                try {
                    // fileName has already lost its extension in onSelected, so "my.theme.mtz"
                    // gives Download/<App>/<output_entry>my.theme/.
                    String ttfDir=AppLauncher.getDownloadDirName()+File.separator+getString(R.string.output_entry)+fileName+File.separator;
                    // Only archive entries matched by the ".ttf" keyword are extracted, into the
                    // temp folder, and moved from there into ttfDir through MediaStore.
                    List<File> list = ZipUtils.unzipFileByKeyword(zipFile, tmpFilePath, ".ttf");
                    // Success needs at least one extracted entry and a move that does not throw. A
                    // null or empty list leaves status null.
                    if(list!=null && list.size()>0){
                        FileSaver.moveDirToMediaStore(ToolFont2Ttf.this, tmpFilePath, ttfDir, null);
                        status ="OK";
                    }
                }catch (Exception exceptione){
                    status = exceptione.getMessage();
                }finally {
                    // Runs on success and on failure alike, so the dialog is always dismissed and
                    // the button always re-enabled.
                    runOnUiThread(this::showResult);
                }
            }
        }.start();
    }

    // 初始化界面元素
    private void initViews(){
        TitleBar mTb = findViewById(R.id.ttb); // 返回按钮的监听
        mTb.setLeftClickListener(this::goBack);
        importButton = findViewById(R.id.btnFontImport);
        resultLayout = findViewById(R.id.layResult);
        resultText = findViewById(R.id.tvlaReault);
    }

    /**
     * Clears theme temp files and hides the last result, then opens a picker with one option per
     * theme kind, each requiring exactly one file.
     */
    public void btnFontImport_click(View v){
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
        FilePickerConfig[] filters = new FilePickerConfig[5];
        FilePickerConfig apkConfig = new FilePickerConfig();
        filters[0] = apkConfig;
        apkConfig.setFileType(FileKind.APK);
        apkConfig.setMinCount(1);
        apkConfig.setMaxCount(1);
        apkConfig.setFilter((filter, item) -> acceptApk(filter, item));
        FilePickerConfig hwtConfig = new FilePickerConfig();
        filters[1] = hwtConfig;
        hwtConfig.setFileType(FileKind.HWT);
        hwtConfig.setMinCount(1);
        hwtConfig.setMaxCount(1);
        hwtConfig.setFilter((filter, item) -> acceptHwt(filter, item));
        FilePickerConfig mtzConfig = new FilePickerConfig();
        filters[2] = mtzConfig;
        mtzConfig.setFileType(FileKind.MTZ);
        mtzConfig.setMinCount(1);
        mtzConfig.setMaxCount(1);
        mtzConfig.setFilter((filter, item) -> acceptMtz(filter, item));
        FilePickerConfig txjConfig = new FilePickerConfig();
        filters[3] = txjConfig;
        txjConfig.setFileType(FileKind.TXJ);
        txjConfig.setMinCount(1);
        txjConfig.setMaxCount(1);
        txjConfig.setFilter((filter, item) -> acceptTxj(filter, item));
        FilePickerConfig itzConfig = new FilePickerConfig();
        filters[4] = itzConfig;
        itzConfig.setFileType(FileKind.ITZ);
        itzConfig.setMinCount(1);
        itzConfig.setMaxCount(1);
        itzConfig.setFilter((filter, item) -> acceptItz(filter, item));
        // Request code 1 must match the check in onActivityResult, which hands the result back to
        // this picker.
        fontPicker = FilePicker.Companion.with(this)
                        .setRequestCode(1)
                        .mimeType(
                                "application/vnd.android.package-archive",
                                "application/octet-stream")
                        .applyOptions(filters)
                        .filter((filter, item) -> isThemeType(filter, item))
                        .callback(new ImageSelectCallback() {
                            @Override
                            public void onSelected(List list) {
                                // A cancelled or empty selection does nothing.
                                if(null == list || list.isEmpty()) return;
                                try{
                                    // Fixed path, so each pick overwrites the previous copy.
                                    String tmpthemePath= PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme.zip";
                                    // If the item has no Uri, requireNonNull throws, and the catch
                                    // below toasts the message.
                                    InputStream is= getContentResolver().openInputStream(Objects.requireNonNull(((MediaItem) list.get(0)).getUri()));
                                    if(FileIOUtils.writeFileFromIS(tmpthemePath, is)){
                                        // Checked before extraction so a package without fonts
                                        // gets a message and starts no worker.
                                        if(ZipHelper.hasEntry(tmpthemePath,".ttf")){
                                            fileName = UriNameResolver.NameExtractor.getFileName(((MediaItem) list.get(0)).getUri());
                                            // Uses lastIndexOf, so "pack.v2.hwt" becomes
                                            // "pack.v2". A name with no dot is kept whole, and an
                                            // empty one becomes "Unknown".
                                            if(StringUtils.isEmpty(fileName)) fileName="Unknown";
                                            else if(fileName.contains(".")) fileName=fileName.substring(0,fileName.lastIndexOf("."));
                                            extractFontFile(tmpthemePath);
                                        }else{
                                            ToastUtils.showLong(R.string.file_error_not_contains);
                                        }
                                    }else{
                                        ToastUtils.showShort(getString(R.string.error));
                                    }
                                }catch (Exception exceptione){
                                    ToastUtils.showLong(exceptione.getMessage());
                                }
                            }
                            @Override public void onError(Throwable error) {
                                ToastUtils.showLong(error.getMessage());
                            }
                        })
                        .start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent ret) {
        super.onActivityResult(requestCode, resultCode, ret);
        // Only forwarded once a picker exists, which happens after the first import click.
        if (requestCode == 1 && this.fontPicker != null) {
            fontPicker.onActivityResult(requestCode, resultCode, ret);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on so it does not sleep during a long extraction.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // 窗口常亮
        setContentView(R.layout.layout_tools_fonts2ttf);
        initViews();
        // Must be set before any extraction, since extractFontFile deletes and unzips into this
        // path.
        this.tmpFilePath=PathUtils.getExternalAppFilesPath()+"/fendeDex/TmpTheme";

        // 初始化广告SDK
        MobileAds.initialize(this, ToolFont2Ttf::onAdsInitialized);
        loadInterstitialAd();

        adView = findViewById(R.id.adlayout);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Banner ad; it is paused, resumed and destroyed with the activity below.
        adView.loadAd(adRequest);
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
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
