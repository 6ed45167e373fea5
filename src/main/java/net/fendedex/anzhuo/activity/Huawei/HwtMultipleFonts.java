/*
 * Lets the user pick up to five TrueType fonts, turns each one into a Huawei font theme folder
 * under the app's external files directory, and packs each folder into a .hwt archive in the
 * download directory. After a pick, the temp theme area is cleared and the list goes to a
 * HandlerThread. That thread copies the "Huawei/font" asset template into one Font<i> folder per
 * font, writes the font into it and renders its previews, then fills the title inputs on the UI
 * thread. The create button writes each folder's description.xml from its title input and opens a
 * progress dialog. Showing that dialog starts a second thread, which zips the folders in index
 * order. The index i links fontFiles, the Font<i> folders and the edtTitle<i> views, so all three
 * must keep the same order.
 */
package net.fendedex.anzhuo.activity.Huawei;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import helper.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.explorer.BlockingProgressDialog;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

import resolver.UriNameResolver;

import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.ImageSaver;
import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import app.theme.ZipHelper;

public class HwtMultipleFonts extends BaseActivityKeepScreenOn {

    /**
     * Bound to handlerThread's looper; a message with what == 0 runs processFontFiles off the UI
     * thread.
     */
    protected Handler workerHandler = null;
    protected HandlerThread handlerThread = null;

    /**
     * Runs the zip build and is separate from handlerThread. startWorkerThread sets it,
     * onThemesFinished clears it, and cancel or onPause interrupts it.
     */
    private Thread workerThread;
    private LinearLayout resultPanel;
    private TextView statusText;
    private Button selectButton;
    private Button createButton;
    private EditText titleInput1;
    private EditText titleInput2;
    private EditText titleInput3;
    private EditText titleInput4;
    private EditText titleInput5;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private String themeRoot;
    private FilePicker filePicker;
    /**
     * Raw list of MediaItem from the picker. Entry i becomes folder Font<i> and gets its title
     * from edtTitle<i>.
     */
    private List fontFiles;
    /**
     * Starts at 1, so the first press of the title bar's left button only shows a hint and the
     * second leaves.
     */
    private int clickCount = 1;
    /**
     * Set by the radio group; when true, btnThemeCreate_click also writes a cover image for every
     * folder.
     */
    private boolean useCover = false;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Called after a build, so only the select button is usable and a new set of fonts must be
     * picked before creating again.
     */
    private void resetControls() {
        createButton.setEnabled(false);
        selectButton.setEnabled(true);
        titleInput1.setEnabled(false);
        titleInput1.setText("");
        titleInput2.setEnabled(false);
        titleInput2.setText("");
        titleInput3.setEnabled(false);
        titleInput3.setText("");
        titleInput4.setEnabled(false);
        titleInput4.setText("");
        titleInput5.setEnabled(false);
        titleInput5.setText("");
        yesRadio.setEnabled(false);
        noRadio.setEnabled(false);
    }

    /**
     * Renders two images with the picked font. The default preview is a 332x182 JPEG listing the
     * theme name followed by the pic_font_name entries at size 28. The theme preview is a
     * 1080x1212 PNG of ad_preview_text at size 80. Each image whose bitmap comes back empty is
     * replaced by a copy of the Preview.jpg asset at the same path.
     */
    private void generatePreviews(String themeName, String themePath, String fontFilePath) {
        String defPath = themePath + "/fonts/pic_font_default.jpg";
        //获取预览文字列表
        ArrayList<String> texts = new ArrayList();
        texts.add(themeName);
        String[] arrTxt = getResources().getStringArray(R.array.pic_font_name);
        texts.addAll(Arrays.asList(arrTxt));
        //创建默认的预览图
        Bitmap bitmap = ImageSaver.textToBitmap(texts, fontFilePath, 28.0F, 332, 182);
        if (!ObjectUtils.isEmpty(bitmap)) {
            ImageUtils.save(bitmap, defPath, Bitmap.CompressFormat.JPEG, 90);
        } else {
            //使用原模板的预览图
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", defPath);
        }
        //主题包预览图
        String verPath = themePath + "/preview/preview_fonts_0_50.png";
        String verText = getString(R.string.ad_preview_text);
        bitmap = ImageSaver.createTextBitmap(verText, fontFilePath, 80.0F, 1080, 1212, 30, 228);
        if (!ObjectUtils.isEmpty(bitmap)) {
            ImageUtils.save(bitmap, verPath, Bitmap.CompressFormat.PNG, 90);
        } else {
            //使用原模板的预览图
            ThemeFileUtils.copyAssetsRecursive(this, "Preview.jpg", verPath);
        }
    }

    /**
     * Runs on handlerThread and returns "OK" when every font was handled; otherwise it returns an
     * error text that onProcessed shows in a toast.
     */
    private String processFontFiles() {
        try {
            //遍历选择的字体文件
            for (int i = 0; i < fontFiles.size(); i++) {
                //获取字体文件形式的地址
                Uri uri = ((MediaItem) fontFiles.get(i)).getUri();
                //内部字体路径
                String themePath = themeRoot + File.separator + "Font" + i;
                //把模板复制到目标目录
                ThemeFileUtils.copyAssetsRecursive(this, "Huawei/font", themePath);
                // Every font is stored under this same file name inside its own folder, whatever
                // the picked file was called.
                String fontFilePath = themePath + "/fonts/DroidSansChinese.ttf";
                //保存字体文件
                ThemeFileUtils.writeUriToFile(uri, fontFilePath);
                //获取默认名称
                String name = UriNameResolver.NameExtractor.getFileName(uri);
                //去除扩展名
                name = FileUtils.getFileNameNoExtension(name);
                //生成预览图
                generatePreviews(name, themePath, fontFilePath);
            }
            // onProcessed compares against this exact string to tell success from an error
            // message.
            return "OK";
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // The first font that fails stops the loop. Directories of earlier fonts stay on disk,
            // and an exception without a message is reported by its description instead.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title);
        titleBar.setTitle(getString(R.string.title_create));
        // Handled by onNextClick, which needs two presses before leaving this screen.
        titleBar.setLeftClickListener(this::onNextClick);
    }

    private void bindViews() {
        //生成结果面板
        resultPanel = findViewById(R.id.ll_title);
        //状态信息
        statusText = findViewById(R.id.tv_status_info);
        //选择字体按钮
        selectButton = findViewById(R.id.btnTtfFont);
        //生成主题
        createButton = findViewById(R.id.btnThemeCreate);
        //标题输入框
        titleInput1 = findViewById(R.id.edtTitle0);
        // These ids are also found by name as "edtTitle" + i, so their names must keep the 0..4
        // numbering.
        titleInput2 = findViewById(R.id.edtTitle1);
        titleInput3 = findViewById(R.id.edtTitle2);
        titleInput4 = findViewById(R.id.edtTitle3);
        titleInput5 = findViewById(R.id.edtTitle4);

        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        yesRadio = findViewById(R.id.rb_yes);
        noRadio = findViewById(R.id.rb_no);

        // Keeps useCover in step with the yes/no choice.
        radioGroup.setOnCheckedChangeListener(this::onCoverRadioChecked);
    }

    /**
     * Must run before any font is picked, because onSelected posts to workerHandler; onDestroy
     * quits this thread.
     */
    private void initWorkerHandler() {
        //初始化字体处理线程
        handlerThread = new HandlerThread("Predictor Worker");
        handlerThread.start();

        workerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Ignores every message except 0.
                if (msg.what != 0) {
                    return;
                }
                final String result = processFontFiles();
                // The result is handled on the UI thread because it dismisses the dialog and
                // changes views.
                runOnUiThread(() -> onProcessed(result));
            }

            private void onProcessed(String result) {
                // Closes the progress dialog that onSelected opened before posting the message.
                BlockingProgressDialog.dismissActive();
                if (result.equals("OK")) {
                    enableTitleInputs();
                    return;
                }
                // On failure the title inputs stay disabled and create is blocked, so the user
                // must pick again.
                createButton.setEnabled(false);
                ToastUtils.showLong(result);
            }
        };
    }

    /**
     * Used as the per-config filter and accepts any non-null Uri.
     */
    private static boolean acceptAnyUri(FileFilter2 filter, Uri uri) {
        return uri != null;
    }

    /**
     * Accepts by kind alone, true only when the filter is FileKind.TTF; the Uri is not looked at.
     */
    private static boolean acceptTtfFile(FileFilter2 filter, Uri uri) {
        return filter == FileKind.TTF;
    }

    /**
     * Example: clickCount is 1, the first press sets it to 2 and shows click_info, and the next
     * press opens MainActivity and finishes. The counter is never reset afterwards.
     */
    private void onNextClick(View view) {
        if (this.clickCount == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            int count = this.clickCount + 1;
            this.clickCount = count;
            ToastUtils.showShort(R.string.click_info);
        }
    }

    private void onCoverRadioChecked(RadioGroup radioGroup, int checkedId) {
        this.useCover = checkedId == this.yesRadio.getId();
    }

    /**
     * Checks titles in order and stops at the first one shorter than 2 characters after trimming,
     * without opening the dialog. Folders before that one already have their description.xml
     * written; they are written again on the next attempt.
     */
    public void btnThemeCreate_click(View view) {
        //未选择字体
        if (ObjectUtils.isEmpty(fontFiles) || fontFiles.size() < 1) {
            ToastHelper.show(getString(R.string.file_error) + "请选择字体文件！");
            return;
        }
        //获取资源
        final Resources res = getResources();
        for (int i = 0; i < this.fontFiles.size(); i++) {
            //字体目录路径
            String themePath = themeRoot + File.separator + "Font" + i;
            //获取输入框的标题
            EditText editText = findViewById(res.getIdentifier("edtTitle" + i, "id", getPackageName()));
            String title = editText.getText().toString().trim();
            // Example: the second title "A" fails, and the toast shows title_cn + "2" followed by
            // title_least.
            if (title.length() < 2) {
                //提示第几个标题
                title = getString(R.string.title_cn) + (i + 1);
                //提示标题小于2个字
                String title2 = getString(R.string.title_least);
                ToastHelper.show(title + title2);
                return;
            }
            //描述文件路径
            String verPath = themePath + "/description.xml";
            String verText = getString(R.string.ad_font_text);
            //编辑描述文件
            HwThemeIcons.writeThemeMeta(this, verPath, title, verText);
            //保存预览图
            if (this.useCover) {
                //编辑描述文件,如果存在预览图,优先使用预览图
                XmlUtils.deleteXmlNode(verPath, "/HwTheme/type");
                //保存预览图
                verPath = themePath + "/preview/preview_fonts_0_50.png";
                // Copies the rendered PNG preview to cover.jpg in the same preview folder.
                ThemeFileUtils.copyFileWithParents(verPath, themePath + "/preview/cover.jpg");
            }
        }
        //弹出确定框
        showConfirmDialog(this.fontFiles.size());
    }

    /**
     * Starts a fresh pick: hides the last result, clears the temp theme area and the old list,
     * then opens the picker with request code 1.
     */
    public void btnTtfFont_click(View view) {
        //隐藏生成结果
        this.resultPanel.setVisibility(View.GONE);
        //清理tmp目录
        ThemeFileUtils.cleanThemeTemp();

        // Empties the previous list object; onSelected later replaces the field with the picker's
        // own list.
        if (!ObjectUtils.isEmpty(this.fontFiles)) {
            this.fontFiles.clear();
        }

        // The picker takes an array of configs. The max count of 5 set below matches the five
        // title inputs.
        FilePickerConfig[] configList = {new FilePickerConfig()};
        FilePickerConfig config = configList[0];
        //字体方面的文件
        config.setFileType(FileKind.TTF);

        //最多可选择的文件个数
        config.setMaxCount(5);
        //文件过滤器
        config.setFilter((filter, uri) -> acceptAnyUri(filter, uri));

        //调用文件选择器
        filePicker = FilePicker.Companion.with(this).setRequestCode(1).allowMultiple()
                .mimeType("font/ttf", "application/octet-stream")
                .applyOptions(configList)
                .filter((filter, uri) -> acceptTtfFile(filter, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onError(Throwable th) {
                        ToastUtils.showLong(th.getMessage());
                    }

                    @Override
                    public void onSelected(List list) {
                        //没有文件时,直接退出
                        if (list == null || list.isEmpty()) return;
                        // A failure while storing the list or posting the message only logs and
                        // shows a toast.
                        try {
                            //保存字体文件到本地
                            fontFiles = list;
                            //显示等待框
                            if (ActivityUtils.isActivityExistsInStack(HwtMultipleFonts.this)) {
                                // The wait dialog is shown only while this activity is in the
                                // stack, but the processing message is posted either way.
                                String message = getString(R.string.add_font_info);
                                String onCancel = getString(R.string.waiting);
                                BlockingProgressDialog.showProgress(HwtMultipleFonts.this, message, onCancel);
                            }
                            //消息给后台处理
                            workerHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.show("处理字体文件失败！");
                        }
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches setRequestCode(1); forwarding the result lets the picker deliver
        // it to the callback.
        if (requestCode == 1 && filePicker != null) {
            //选择字体文件
            filePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_hwt_multiple_fonts);

        setupTitleBar();
        // 设置主题路径
        this.themeRoot = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        // Views are bound before initWorkerHandler, whose result handler changes them.
        bindViews();
        //初始化后台线程
        initWorkerHandler();

        //初始化广告
        MobileAds.initialize(this, status -> onAdsInitialized(status));

        //加载插页广告
        loadInterstitialAd();
        //加载底部广告
        adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        // Loads the bottom banner; onPause, onResume and onDestroy pass lifecycle events on to it.
        this.adView.loadAd(request);
    }

    private static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * Only interrupts the build thread; buildThemes checks the interrupt flag at the top of each
     * loop pass.
     */
    private void onProgressCancel(DialogInterface dialog) {
        if (this.workerThread == null) return;
        this.workerThread.interrupt();
    }

    /**
     * Registered as the dialog's show listener, so the build starts as soon as the progress dialog
     * appears.
     */
    private void onProgressDismiss(DialogInterface dialog) {
        MaterialDialog progress = (MaterialDialog) dialog;
        startBuildTask(progress);
    }

    /**
     * Runs on the UI thread after the build loop ends for any reason. It clears the thread field,
     * shows where files went, resets the controls and shows the interstitial if one is loaded.
     */
    private void onThemesFinished(MaterialDialog progress) {
        this.workerThread = null;
        progress.dismiss();
        String info = getString(R.string.title_cn) + getString(R.string.file_info) + AppNameProvider.getExternalPathWithoutPrefix();
        statusText.setText(info);
        //显示生成结果
        resultPanel.setVisibility(View.VISIBLE);
        //重置所有控件
        resetControls();
        //打开插页广告
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Uses the dialog's current progress as the folder index. Example: with 3 fonts the maximum is
     * 3, so Font0, Font1 and Font2 are zipped and the loop ends when progress reaches 3. It also
     * ends on interrupt, on cancel, or at the first exception, which breaks out.
     */
    private void buildThemes(MaterialDialog progress) {
        while (progress.getCurrentProgress() != progress.getMaxProgress()
                && !Thread.currentThread().isInterrupted()
                && !progress.isCancelled()) {
            try {
                // The folder comes from the dialog's progress, not a local counter, so the dialog
                // and the folders stay in step.
                String path = this.themeRoot + File.separator + "Font" + progress.getCurrentProgress();
                String meta = path + "/description.xml";
                //获取描述文件标题
                String title = XmlUtils.readNodeText(meta, "/HwTheme/title-cn");
                //压缩文件
                String result = ZipHelper.zipDirectories(path, null);
                if (StringUtils.isEmpty(result) || !result.equals("OK")) {
                    ToastHelper.show(getString(R.string.file_error) + result);
                    LogUtils.e(getString(R.string.file_error) + result);
                } else {
                    //下载目录
                    String downloadDir = PathUtils.getExternalStoragePath() + File.separator + AppLauncher.getDownloadDirName();
                    // The archive name comes from the title-cn node of description.xml and gets
                    // the .hwt extension.
                    String pathName = downloadDir + File.separator + title + ".hwt";
                    //构造随机文件名
                    pathName = ThemeFileUtils.randomizeFileName(pathName);
                    ThemeFileUtils.moveFile(path + ".zip", pathName);
                }
                // Advances even when zipping failed, so the next folder is still tried.
                progress.incrementProgress(1);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                break;
            }
        }
        // Always posted, so the UI is reset however the loop ended.
        runOnUiThread(() -> onThemesFinished(progress));
    }

    //在新线程运行任务
    private void startWorkerThread(Runnable task) {
        // Any running build is interrupted before the field is pointed at the new thread.
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
        this.workerThread = new Thread(task);
        this.workerThread.start();
    }

    private void startBuildTask(MaterialDialog progress) {
        //批量构建主题压缩包
        startWorkerThread(() -> buildThemes(progress));

    }


    /**
     * Stores the loaded ad. The full-screen callback clears the field after the ad is dismissed or
     * fails to show, so each ad is shown at most once; after a failed load the field stays null
     * and onThemesFinished skips it.
     */
    private void loadInterstitialAd() {
        final AdRequest addRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxx", addRequest,
                new InterstitialAdLoadCallback() {
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        LogUtils.i("onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                // Called when fullscreen content failed to show
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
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
     * Runs after processing succeeds. It pre-fills input i with the font's file name without
     * extension, for example "Roboto.ttf" gives "Roboto". An input whose name comes back empty
     * stays empty and disabled.
     */
    private void enableTitleInputs() {
        createButton.setEnabled(true);
        final Resources res = getResources();
        //设置默认标题
        for (int i = 0; i < this.fontFiles.size(); i++) {
            //字体文件Uri
            Uri uri = ((MediaItem) fontFiles.get(i)).getUri();
            //获取默认名称
            String name = UriNameResolver.NameExtractor.getFileName(uri);
            //去除扩展名
            name = FileUtils.getFileNameNoExtension(name);
            if (!StringUtils.isEmpty(name)) {
                //设置默认的字体标题名称
                EditText edittext = findViewById(res.getIdentifier("edtTitle" + i, "id", getPackageName()));
                edittext.setText(name);
                //可编辑状态
                edittext.setEnabled(true);
            }
        }
        //生成封面选项
        yesRadio.setEnabled(true);
        noRadio.setEnabled(true);
    }

    /**
     * A determinate progress bar whose maximum is the font count; buildThemes reads and advances
     * this same bar to choose the next folder.
     */
    private void showConfirmDialog(final int progressCount) {
        new MaterialDialog.Builder(this)
                .title(R.string.to_theme)
                .content(R.string.waiting)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, progressCount, true)
                .cancelListener(this::onProgressCancel)
                .showListener(this::onProgressDismiss)
                .cancelable(false)
                .negativeText(R.string.app_cancel)
                .show();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Stops the processing thread's looper when the activity is destroyed.
        this.handlerThread.quitSafely();
        super.onDestroy();
    }

    /**
     * 恢复时
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * 暂停时
     */
    @Override
    public void onPause() {
        // Leaving the screen interrupts a running build. The loop then stops before the next
        // folder and onThemesFinished resets the UI.
        if (this.workerThread != null
                && !this.workerThread.isInterrupted()
                && this.workerThread.isAlive()) {
            this.workerThread.interrupt();
        }
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }
}
