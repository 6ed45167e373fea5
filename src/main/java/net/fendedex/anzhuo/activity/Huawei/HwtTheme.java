/*
 * Activity that manages a working theme folder in the app's external files directory, either by
 * unpacking a chosen .hwt archive into it or by seeding it from a bundled blank template.
 * refreshThemeInfo treats description.xml as the sign that a theme is loaded: it sets every button
 * and text field from that, fills author, title and summary from the file, and runs on create,
 * restart and after each import. Creating a theme checks the title and author, writes them into
 * description.xml and zips the listed subfolders on an RxJava io thread. It then copies the
 * archive to the download path as the title plus .hwt and shows an interstitial ad if one has
 * loaded. Most other buttons only open sub-editor screens.
 */
package net.fendedex.anzhuo.activity.Huawei;

import helper.ToastHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import picker.FileFilter2;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.util.List;
import java.util.Objects;

import app.theme.AppListLoader;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;
import net.fendedex.anzhuo.activity.Tool.FileExplorer;

public class HwtTheme extends BaseActivityKeepScreenOn {

    private LinearLayout resultLayout;
    private TextView textResult;
    private Button btnIconMask, btnMask, btnThemeImport, btnThemeBlank, btnSignalImport, btnIconImport, btnThemeColor, btnFont, btnStatusImport, btnToggleImport,
            btnImport, btnBlank, btnCreate, btnExport, btnFileIcon, btnWallpaper;
    private EditText txtAuthor, txtTitle, txtBriefinfo;

    private FilePicker imagePicker;

    /**
     * Working theme folder that import unpacks into and export zips from; onZipFinished reads the
     * packed archive from this path plus ".zip", a sibling of the folder such as
     * .../fendeDex/HwtTheme.zip rather than a file inside it.
     */
    private final String parentPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
    /**
     * Starts at 1, so the first back tap only raises it to 2 and shows a hint, and the next tap
     * leaves. Nothing here resets it, so after one hint any later back tap leaves at once.
     */
    private int clickCount = 1;


    /**
     * Holds the import and export subscriptions so onDestroy can dispose them, which stops a late
     * io result from being delivered to a destroyed activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show;
     * onZipFinished checks it before calling show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set from the trimmed title in btnThemeCreate_click and read in onZipFinished to name the
     * exported file, so it must be set before exportTheme starts.
     */
    private String themeName;


    private void setupTitleBar() {
        // 标题栏及返回按键
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.app_name));
        // The left button goes through the press-twice logic in onBackClicked instead of finishing
        // straight away.
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    /**
     * Must run after setContentView and before refreshThemeInfo, which calls setEnabled on every
     * view found here.
     */
    private void bindViews() {


        resultLayout = findViewById(R.id.linearResult);
        textResult = findViewById(R.id.TxtResult);

        btnIconMask = findViewById(R.id.btnIconMask);
        btnMask = findViewById(R.id.btnThemeMask);

        btnThemeImport = findViewById(R.id.btnThemeImport);
        btnThemeBlank = findViewById(R.id.btnThemeBlank);
        btnSignalImport = findViewById(R.id.btnSignalImport);
        btnIconImport = findViewById(R.id.btnIconImport);
        btnThemeColor = findViewById(R.id.btnThemeColor);
        btnFont = findViewById(R.id.btnFont);
        btnStatusImport = findViewById(R.id.btnStatusImport);
        btnToggleImport = findViewById(R.id.btnToggleImport);
        btnImport = findViewById(R.id.btnImport);
        btnBlank = findViewById(R.id.btnBlank);
        btnCreate = findViewById(R.id.btnCreate);
        btnExport = findViewById(R.id.btnExport);
        btnFileIcon = findViewById(R.id.btnFileIcon);
        btnWallpaper = findViewById(R.id.btnWallpaper);


        txtAuthor = findViewById(R.id.txtAuthor);
        txtTitle = findViewById(R.id.txtTitle);
        txtBriefinfo = findViewById(R.id.txtBriefinfo);

    }


    //解压主题文件到主题目录
    private void unzipTheme(String path, String[] pathNames, ObservableEmitter<String> e) {


        // The returned text is emitted unchanged as the single value; onUnzipFinished treats
        // exactly "OK" as success and shows anything else after a warning prefix.
        String result = ZipHelper.unzipAndExtractAll(path, parentPath, pathNames);
        e.onNext(result);
    }

    //解压（导入主题文件）结束之后
    private void onUnzipFinished(String pic) {
        // Dismissed before the branch so the blocking dialog closes on success and on failure
        // alike.
        BlockingProgressDialog.dismissActive(); // 隐藏载入动画

        // The emptiness check also covers null, which would otherwise make pic.equals throw; on
        // success the icon pairs are stored first, then refreshThemeInfo reloads the fields and
        // buttons.
        if (!StringUtils.isEmpty(pic) && pic.equals("OK")) {

            //存储图标对应关系
            AppListLoader.copyIconPairs(this, "Huawei/AppSys.xml", "/Data/IconMore/Item", PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/icons");

            //刷新主题信息及按钮状态
            refreshThemeInfo();

        } else {
            //显示处理结果信息
            ToastUtils.showShort(getString(R.string.Warn_Execute) + pic);
        }
    }

    //压缩目标文件
    private void zipTheme(String[] themePaths, ObservableEmitter<String> e) {


        // Zips only the subfolders listed in R.array.hwt_zip_ext_path, the same list the import unpacks.
        // Folders not in that list are left out of the .hwt.
        String result = ZipHelper.zipDirectories(parentPath, themePaths);
        e.onNext(result);
    }

    //压缩（导出主题文件）结束之后
    private void onZipFinished(String pic) {
        BlockingProgressDialog.dismissActive(); // 隐藏载入动画

        // On success the zip is copied out under the theme title, e.g. title "Blue" becomes
        // Blue.hwt under the download path.
        if (!StringUtils.isEmpty(pic) && pic.equals("OK")) {
            //将新创建的主题保存至用户目录
            Uri fileUri = FileSaver.copyToMediaStore(this, parentPath + ".zip", FileSaver.getDownloadPath() + "/" + themeName + ".hwt");

            txtAuthor.setText("");// 清空内容
            txtTitle.setText("");// 清空内容
            txtBriefinfo.setText("");

            //显示创作结果
            boolean status = FileSaver.isReadable(this, fileUri);
            // The success text is shown only if the copied Uri can be read back; if the check
            // fails nothing is reported, but the ad step below still runs.
            if (status) {
                // success
                String textContent = getString(R.string.title_bar_importTheme_Mask) + getString(R.string.Create_Theme) + AppNameProvider.getExternalPathWithoutPrefix();
                textResult.setText(textContent);
                resultLayout.setVisibility(View.VISIBLE);
            }

            /// 弹出插页广告
            if (mInterstitialAd != null) {
                // Only onCreate loads an ad, and the callbacks null the field after it closes, so
                // later exports from the same activity instance show no ad.
                mInterstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }

        } else {
            //显示处理结果信息
            ToastUtils.showShort(getString(R.string.Warn_Execute) + pic);
        }
    }

    /**
     * 过滤uri
     *
     * @param source FileFilter2
     * @param uri    Uri
     * @return Boolean
     */
    private static boolean isUriPresent(FileFilter2 source, Uri uri) {
        // Used as the per-config filter; it drops only a null Uri and does not look at source.
        if (uri == null) {
            return false;
        }
        return true;
    }

    /**
     * 过滤后缀
     *
     * @param source FileFilter2
     * @param uri    Uri
     * @return Boolean
     */
    private static boolean isHwtKind(FileFilter2 source, Uri uri) {
        // Accepts an item only when the picker classed it as the HWT kind; the Uri itself is not
        // inspected.
        return source == FileKind.HWT;
    }

    //再按一次返回主页
    private void onBackClicked(View view) {
        if (clickCount == 2) {
            // 回到主页
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            clickCount++;
            ToastHelper.showInfo(R.string.msg_press_again);
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    private void loadInterstitialAd() {
        /// 加载“全屏广告”
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load finishes later on one of the two callbacks below; until onAdLoaded runs,
        // mInterstitialAd stays null and an export only logs.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // These callbacks clear the field once the ad has closed or cannot show, so the
                // same ad object is never shown twice.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        LogUtils.d("The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                        LogUtils.d( "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtils.d("The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle the error
                LogUtils.i(adError.getMessage());
                // Leaving the field null makes onZipFinished take its log branch instead of
                // showing an ad.
                mInterstitialAd = null;
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(), adError.getCode(), adError.getMessage());
            }
        });
    }

    //刷新主题信息及按钮状态
    private void refreshThemeInfo() {
        //如果文件不存在，禁用按钮
        String themeFileName = parentPath + "/description.xml";
        // disableButton leaves the import and blank buttons untouched, so they are set true here
        // in case enableButton had turned them off earlier.
        if (!FileUtils.isFileExists(themeFileName)) {
            disableButton();
            btnThemeImport.setEnabled(true);
            btnThemeBlank.setEnabled(true);
        } else {
            // enableButton also turns import and blank off, so while a theme is loaded it cannot
            // be overwritten by a new one from this screen.
            enableButton();

            // 显示基本信息
            //获取描述文件
            String description_file = parentPath + "/description.xml";

            //获取基本信息
            String res3 = XmlUtils.readNodeText(description_file, "/HwTheme/author");
            // Title comes from the title-cn node; trim() is applied straight to each result.
            txtAuthor.setText(res3.trim());//设置界面文字显示


            String res4 = XmlUtils.readNodeText(description_file, "/HwTheme/title-cn");
            txtTitle.setText(res4.trim());//设置界面文字显示


            String res5 = XmlUtils.readNodeText(description_file, "/HwTheme/briefinfo");
            txtBriefinfo.setText(res5.trim());//设置界面文字显示

            //应用图标
            HwThemeIcons.applyNewIconSet(this);
        }

    }

    //异步加载导入的主题文件（涉及文件操作）
    private void importThemeFile(String imgFile) {
        //显示 加载中 动画
        if (ActivityUtils.isActivityExistsInStack(HwtTheme.this)) {
            // The dialog is shown only while this activity is in the stack, but the unzip is
            // scheduled either way.
            BlockingProgressDialog.showProgress(HwtTheme.this, getString(R.string.Loading), getString(R.string.Write_Waiting));
        }

        //耗时操作写在这里 解压
        String[] pathNames = getResources().getStringArray(R.array.hwt_zip_ext_path);
        // Unpacking runs on an io thread and the result string is delivered on the main thread,
        // where onUnzipFinished can touch views.
        mDisposables.add(Observable.create((ObservableOnSubscribe<String>) e -> unzipTheme(imgFile, pathNames, e)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUnzipFinished));
    }

    //异步加载导出主题文件（涉及文件操作）
    private void exportTheme() {
        //显示 加载中 动画
        if (ActivityUtils.isActivityExistsInStack(HwtTheme.this)) {
            BlockingProgressDialog.showProgress(HwtTheme.this, getString(R.string.Packing), getString(R.string.Write_Waiting));
        }

        //耗时操作写在这里 打包
        String[] pathNames = getResources().getStringArray(R.array.hwt_zip_ext_path);
        // Zipping runs on io and onZipFinished runs on the main thread, as in importThemeFile.
        mDisposables.add(Observable.create((ObservableOnSubscribe<String>) e -> zipTheme(pathNames, e)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onZipFinished));
    }

    //如果文件不存在，禁用按钮
    private void disableButton() {

        btnMask.setEnabled(false);
        btnIconMask.setEnabled(false);
        btnIconImport.setEnabled(false);
        btnSignalImport.setEnabled(false);
        btnThemeColor.setEnabled(false);
        btnFont.setEnabled(false);
        btnStatusImport.setEnabled(false);
        btnToggleImport.setEnabled(false);
        btnImport.setEnabled(false);
        btnBlank.setEnabled(false);
        btnCreate.setEnabled(false);
        btnExport.setEnabled(false);
        btnFileIcon.setEnabled(false);
        btnWallpaper.setEnabled(false);


        // Locking the text fields as well means the title, author and summary cannot change while
        // btnThemeCreate_click is packing.
        txtAuthor.setEnabled(false);
        txtTitle.setEnabled(false);
        txtBriefinfo.setEnabled(false);
    }

    //根据文件存在情况，开启按钮
    private void enableButton() {

        btnMask.setEnabled(true);
        btnIconMask.setEnabled(true);

        btnThemeBlank.setEnabled(false);
        btnThemeImport.setEnabled(false);

        btnSignalImport.setEnabled(true);
        btnIconImport.setEnabled(true);
        btnThemeColor.setEnabled(true);
        btnFont.setEnabled(true);
        btnStatusImport.setEnabled(true);
        btnToggleImport.setEnabled(true);
        btnImport.setEnabled(true);
        btnBlank.setEnabled(true);
        btnCreate.setEnabled(true);
        btnExport.setEnabled(true);
        btnFileIcon.setEnabled(true);
        btnWallpaper.setEnabled(true);



        txtAuthor.setEnabled(true);
        txtTitle.setEnabled(true);
        txtBriefinfo.setEnabled(true);
    }



    /*---------------------------------事件处理----------------------------------------------------------------*/

    //充电动画文件导入

    public void btnBatteryImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HwtSystemUIBattery.class);
        startActivity(intent);
    }

    //目录
    public void btnExplorer_click(View view) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // FileExplorer receives the working theme folder as its starting folder through the
        // folderPath extra.
        bundle.putString("folderPath", parentPath);
        intent.putExtras(bundle);
        intent.setClass(this, FileExplorer.class);
        startActivity(intent);


    }

    //文件名图标
    public void btnFileIcon_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HwtFileIcon.class);
        startActivity(intent);
    }

    //字体导入
    public void btnFont_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("manufacturer", "Huawei");
        intent.putExtras(bundle);
        intent.setClass(this, HwtFontInside.class);
        startActivity(intent);
    }

    //图标
    public void btnIconImport_click(View view) {
        Intent intent = new Intent();

        intent.setClass(this, HwtDesktopIcon.class);
        startActivity(intent);
    }

    //应用图标遮罩
    public void btnIconMask_click(View view) {

        String res = HwThemeIcons.copyDefaultIcons(this);

        // copyDefaultIcons reports success with the string "OK"; any other result is shown as a
        // source-material warning.
        if (res.equals("OK")) {
            // success
            ToastHelper.showSuccess(R.string.Mask_Default_Succeed);
        } else {
            // failure
            ToastHelper.showWarning(R.string.msg_source_material_error);
        }
    }

    //图标（预览）
    public void btnIconRandom_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HwtDesktopRandom.class);
        startActivity(intent);
    }

    //详细设置 其它图标
    public void btnSettingIcon_click(View view) {
        Intent intent = new Intent();

        intent.setClass(this, HwtSettingIcon.class);
        startActivity(intent);
    }

    //信号导入
    public void btnSignalImport_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileType", ".png");
        intent.putExtras(bundle);
        intent.setClass(this, HwtSystemUISignal.class);
        startActivity(intent);
    }
    
    //其它(状态栏)
    public void btnStatusImport_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileType", ".png");
        intent.putExtras(bundle);
        intent.setClass(this, HwtSystemUIOther.class);
        startActivity(intent);
    }

    //主题空白模板
    public void btnThemeBlank_click(View view) {

        //删除目标目录的文件,防止残留污染
        ThemeFileUtils.cleanThemeTemp();
        // refreshThemeInfo then sees whatever description.xml the template brought and sets the
        // buttons to match.
        ThemeFileUtils.copyAssetsRecursive(this, "Honor/Theme", parentPath);

        refreshThemeInfo();
    }

    //主题色彩
    public void btnThemeColor_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("manufacturer", "Huawei");
        intent.putExtras(bundle);
        intent.setClass(this, HwtColor.class);
        startActivity(intent);
    }

    //创建 主题文件
    public void btnThemeCreate_click(View view) {
        //写入 创作者信息文件
        String description_file = parentPath + "/description.xml";

        //描述文件不存在时从模板创建
        if (!FileUtils.isFileExists(description_file)) {

            // Copying the asset template when the file is missing means writeThemeInfo below
            // always has a file to edit.
            ResourceUtils.copyFileFromAssets("Huawei/description.xml", description_file);
        }

        //主题标题检查
        String title = txtTitle.getText().toString().trim();
        // Titles shorter than two characters after trimming are refused, e.g. " A " trims to "A"
        // (length 1) and returns here, before any button is disabled.
        if (title.length() < 2) {
            ToastHelper.showWarning(R.string.Warn_Theme_Name);
            return;
        }
        // Stored before the author check, so a rejected author still updates themeName; it is only
        // read after a successful export.
        themeName = title;

        //作者名检查
        String themeAuthor = txtAuthor.getText().toString().trim();
        // The author needs two or more characters after trimming; the summary has no check and may
        // be empty.
        if (themeAuthor.length() < 2) {
            ToastHelper.showWarning(R.string.msg_author_empty);
            return;
        }

        //简介信息

        String themeBriefinfo = txtBriefinfo.getText().toString().trim();


        //禁用操作按钮
        disableButton();

        //将新信息写入"描述文件"
        HwThemeIcons.writeThemeInfo(this, description_file, themeName, themeAuthor, themeBriefinfo);

        HwThemeIcons.collectDualCardSignal(this);


        //打包
        exportTheme();
    }

    //导入
    public void btnThemeImport_click(View view) {
        //先清理主题临时文件


        ThemeFileUtils.cleanThemeTemp();


        //开启文件管理器（调起手机上安装的文件管理器）过滤设定开始

        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = configs[0] = new FilePickerConfig();
        config.setFileType(FileKind.HWT); // 显示后缀
        config.setMaxCount(1); // 最大文件数
        config.setFilter(HwtTheme::isUriPresent); // 过滤空uri
        // Request code 1 must match the check in onActivityResult, which forwards the result to
        // this picker.
        imagePicker = FilePicker.Companion.with(HwtTheme.this)
                .setRequestCode(1) // 选择文件
                .mimeType("application/octet-stream") // 过滤
                .applyOptions(configs) // config
                .filter(HwtTheme::isHwtKind) // 过滤uri检测类型
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> it) {
                        // if no item selected return
                        if (it == null || it.isEmpty()) return;

                        // The chosen content Uri is copied to a fixed TmpTheme.zip file path for
                        // ZipHelper to unpack; each import overwrites the same file.
                        try {
                            //获取文件路径
                            String tmpPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";


                            // Only the first selected item is used, and requireNonNull turns a
                            // missing Uri into an exception that the catch below reports.
                            if (!FileIOUtils.writeFileFromIS(tmpPath, getContentResolver().openInputStream(Objects.requireNonNull(it.get(0).getUri())))) {
                                // 失败的话提示
                                ToastHelper.showError("复制主题文件失败！");
                                return;
                            }

                            //后续代码异步导入
                            importThemeFile(tmpPath);


                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.showError("复制解压主题文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable it) {
                        ToastUtils.showLong(it.getMessage());
                    }
                })
                .start();


    }

    //开关动画文件导入

    public void btnToggleImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HwtSystemUIToggle.class);
        startActivity(intent);
    }

    //壁纸
    public void btnWallpaper_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HwtWallpaper.class);
        startActivity(intent);
    }

    // 将文件选择结果交给文件选择器处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only once an import click has created the picker
        // in this activity instance.
        if (requestCode == 1 && imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }
    /*---------------------------------事件处理----------------------------------------------------------------*/

    // 加载页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_theme);

        setupTitleBar();


        bindViews();
        // Sets the buttons from whatever theme folder is already on disk when the screen opens.
        refreshThemeInfo();

        // The interstitial load is requested right after initialize, without waiting for its
        // callback.
        MobileAds.initialize(this, HwtTheme::onAdsInitialized);
        loadInterstitialAd();

    }

    @Override
    public void onDestroy() {
        //删除临时文件
        ThemeFileUtils.cleanThemeTemp();

        // Disposing cancels any running import or export so its result is not delivered to this
        // activity.
        mDisposables.dispose(); // 切断观察者和被观察者关系容器
        mDisposables.clear();

        super.onDestroy();
    }

    @Override
    public void onRestart() {
        //恢复后刷新界面
        refreshThemeInfo();
        // Reloads fields and button states after returning from another screen, since the folder
        // on disk may have changed.
        super.onRestart();
    }
}
