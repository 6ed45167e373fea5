/*
 * Turns the icons of a user-picked .hwt theme into flat PNGs by drawing each icon's foreground
 * over its background. The picked file is copied to a local zip and checked for an icons entry.
 * Three background jobs then run in turn, each started from the main-thread handler of the one
 * before: extracting the icons folder into tempDir, scanning it for foreground images into
 * iconFiles, and merging them into a folder named after the theme. Each job reports a string
 * result ("OK" for extraction, "true"/"false" for scan and merge), and the chain ends with a toast
 * at the first failure. A banner ad is loaded on creation and follows the activity's pause, resume
 * and destroy.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.explorer.BlockingProgressDialog;
import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.ImageSaver;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import resolver.UriNameResolver;

import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HwtIconMerge extends BaseActivityPortrait
{
    private FilePicker picker;
    private TextView statusText;
    /**
     * Foreground icon files found by scanIconFiles on the io thread, later read by startMerge for
     * the count and by mergeIconsInDir.
     */
    private List iconFiles;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private AdView adView;
    /**
     * Extraction target; the scan looks under tempDir/icons.
     */
    private final String tempDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
    /**
     * Set in onSelected before the chain starts; names the output folder and appears in the final
     * status text.
     */
    private String themeName;
    private final FileFilter foregroundFilter = file -> isForegroundIcon(file);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_icon_merge);

        statusText = findViewById(R.id.txtStatus);
        initTitleBar();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_icon_merge);
        titleBar.setLeftClickListener((v) -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void emitMergeResult(ObservableEmitter emitter) {
        String result = mergeIconsInDir();
        emitter.onNext(result);
    }

    private void onMergeFinished(String result) {
        BlockingProgressDialog.dismissActive();
        // Only the literal "true" counts as success; otherwise the toast appends the result, e.g.
        // the failure message followed by "false".
        if (!StringUtils.isEmpty(result) && result.equals("true")) {
            String txtStatus = getString(R.string.msg_file_directory) + AppNameProvider.getExternalPathWithoutPrefix() + "/" + themeName ;
            statusText.setText(txtStatus);
            statusText.setVisibility(View.VISIBLE);
        }else {
            ToastUtils.showShort(getString(R.string.msg_merge_failed) + result);
        }
    }

    private static boolean isForegroundIcon(File file) {
        // The name is trimmed and compared by suffix, so both "foreground.png" and
        // "icon_foreground.png" match.
        return file.getName().trim().endsWith("foreground.png");
    }

    private String mergeIconsInDir() {
        String result = "false";
        // The trailing separator lets the icon file names be appended directly.
        String themePath = PathUtils.getExternalStoragePath() + File.separator + AppLauncher.getDownloadDirName() + File.separator + themeName + File.separator ;
        // Clears leftovers from an earlier run with the same theme name before writing.
        FileUtils.deleteAllInDir(themePath);
        for (File icon : (List<File>)iconFiles) {
            String filePath = icon.getAbsolutePath();
            // The background must be a sibling file named background.png; foregrounds without one
            // are skipped.
            String backgroundPath = icon.getParent() + File.separator + "background.png";
            // Example: tempDir/icons/mail/foreground.png is written to themePath + "mail.png",
            // named after its parent folder.
            String destPath =themePath + Objects.requireNonNull(icon.getParentFile()).getName() + ".png";
            if (FileUtils.isFileExists(backgroundPath)) {
                String status = ImageSaver.overlayImageFile(filePath, backgroundPath,destPath);
                // One successful overlay is enough: with 10 foregrounds of which only 1 merges,
                // the result is "true".
                if (status.equals("true"))
                    result = "true";
            }
        }
        return result;
    }

    private String scanIconFiles() {
        String status = "true";
        // Recursive listing, so foregrounds in any subfolder of icons are collected.
        iconFiles = FileUtils.listFilesInDirWithFilter(tempDir + "/icons", foregroundFilter, true);
        // Covers both a null and an empty listing; the main-thread handler then shows its own
        // toast as well.
        if (ObjectUtils.isEmpty(iconFiles)) {
            ToastUtils.showShort(getString(R.string.no_hwt_icons));
            BlockingProgressDialog.dismissActive();
            status = "false";
        }
        return status;
    }

    private void emitScanResult(ObservableEmitter emitter) {
        String result;
        result = scanIconFiles();
        emitter.onNext(result);
    }

    // 函数回调结束
    private void onScanFinished(String result) {
        // The scan dialog is closed before startMerge opens its own.
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(result) && result.equals("true")) {
            startMerge();
        }else {
            ToastUtils.showLong(getString(R.string.no_hwt_icons));
        }
    }

    private void checkIcons() {
        if (ActivityUtils.isActivityExistsInStack(HwtIconMerge.this)) {
            BlockingProgressDialog.showProgress(HwtIconMerge.this,getResources().getString(R.string.please_wait),getString(R.string.transfer_running));
        }
        // 在后台线程运行
        disposables.add(Observable.create((emitter)-> emitScanResult(emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((result) -> onScanFinished((String)result)));
    }
    /**
     * 解压icons目录（包含Hwt图标）
     * @param source 源文件路径
     * @param emitter 结果发射器
     */
    private void emitPackResult(String source, ObservableEmitter emitter) {
        // Any result other than "OK" is shown as error text by onPackFinished.
        String result = ZipHelper.extractIconsFolder(source, tempDir);
        emitter.onNext(result);
    }

    private void onPackFinished(String result) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(result) && result.equals("OK")) {
            // 主题提取完毕，开始提取图标
            checkIcons();
        }else {
            ToastUtils.showShort(getString(R.string.msg_merge_failed) + result);
        }
    }

    private void extractThemeArchive(String source) {
        if (ActivityUtils.isActivityExistsInStack(HwtIconMerge.this)) {
            BlockingProgressDialog.showProgress(HwtIconMerge.this, getResources().getString(R.string.payment_and_reward), getString(R.string.transfer_running));
        }
        // 在后台线程运行
        disposables.add(Observable.create((emitter) -> emitPackResult(source, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((result) -> onPackFinished((String) result)));
    }
    public void btnTheme_click(View view) {
        // Old temporary theme files are cleared before a new pick.
        ThemeFileUtils.cleanThemeTemp();
        // Request code 20 must match the check in onActivityResult, which forwards results to this
        // picker.
        picker = FilePicker.Companion
            .with(this)
            .setRequestCode(20)
            .mimeType("application/octet-stream")
            .applyOptions(new FilePickerConfig()
                .setFileType(FileKind.HWT)
                .setMaxCount(1)
                .setFilter((fileKind, uri) -> {return uri != null;})
            )
            .filter((fileKind, uri) -> {
                // Only files the picker classifies as HWT pass; the config filter above just
                // rejects null URIs.
                if (fileKind == FileKind.HWT) {
                    return true;
                }
                return false;
            })
            .callback(new ImageSelectCallback() {
                @Override
                public void onSelected(List files) {
                    if (files == null || files.isEmpty()) {
                        ToastUtils.showLong("No file selected");
                        return;
                    }
                    try {
                        statusText.setVisibility(View.INVISIBLE);
                        // The picked content URI is copied to a local file because ZipHelper works
                        // on a file path.
                        String source1 = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                        if (!FileIOUtils.writeFileFromIS(source1,getContentResolver().openInputStream(Objects.requireNonNull(((MediaItem)files.get(0)).getUri())))) {
                            ToastUtils.showLong(R.string.msg_transfer_error);
                            return;
                        }
                        // Archives with no icons entry are rejected before any extraction runs.
                        boolean hasDir = ZipHelper.hasEntry(source1, "icons");
                        if (!hasDir) {
                            ToastUtils.showLong(R.string.no_hwt_icons);
                            return;
                        }
                        themeName = UriNameResolver.NameExtractor.getFileName(((MediaItem)files.get(0)).getUri());
                        // Example: "Ocean.hwt" becomes "Ocean"; replace removes every ".hwt" in
                        // the name, and an empty result falls back to "Unknown".
                        themeName = themeName.replace(".hwt", "");
                        if (StringUtils.isEmpty(themeName))
                            themeName = "Unknown";
                        extractThemeArchive(source1);
                    } catch (Exception worthless) {
                        ToastUtils.showLong(worthless.getMessage());
                    }

                }

                @Override
                public void onError(Throwable obj) {
                    ToastUtils.showLong(obj.getMessage());
                }
            }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes, or arriving before a picker exists, are not forwarded.
        if (requestCode == 20 && picker != null)
            picker.onActivityResult(requestCode, resultCode, intent);
    }

    private void startMerge() {
        if (ActivityUtils.isActivityExistsInStack(HwtIconMerge.this)) {
            // The count shown is every foreground found, including ones later skipped for lacking
            // a background.
            BlockingProgressDialog.showProgress(HwtIconMerge.this,getResources().getString(R.string.please_wait),String.format(getString(R.string.hint_files_count),iconFiles.size()));
        }
        // 在后台线程运行
        disposables.add(Observable.create((emitter)-> emitMergeResult(emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((result) -> onMergeFinished((String)result)));
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, mirroring the
        // activity's own lifecycle order.
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }
}
