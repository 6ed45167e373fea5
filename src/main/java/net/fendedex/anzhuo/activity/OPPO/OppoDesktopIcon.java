package net.fendedex.anzhuo.activity.OPPO;

import helper.ToastHelper;

import helper.DensityUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import picker.ImageSelectCallback;
import picker.FilePickerConfig;
import picker.FilePicker;
import picker.FileKind;
import picker.FileFilter2;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import task.BackgroundTask;
import task.TaskCallback;

import app.theme.OppoIconHelper;
import app.theme.ZipHelper;
import app.theme.ThemeFileUtils;
import app.theme.IconPackImporter;

import resolver.UriNameResolver;

import menu.ChoiceAdapter;
import menu.DialogCallback;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import popup.ChoiceDialog;

public class OppoDesktopIcon extends BaseActivityPortrait{
    /**
     * Holds every subscription started by the import chains, so that onDestroy can stop pending
     * work.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ViewPagerAdapter pagerAdapter;
    private TabSegment tabSegment;
    private ViewPager viewPager;
    /**
     * The pickers are kept in fields because onActivityResult must forward each result to the
     * instance that started the pick. A field stays null until its menu option is first used.
     */
    private ChoiceDialog optionsDialog;
    private FilePicker iconsPicker;
    private FilePicker imagesPicker;
    private FilePicker zipPicker;
    private FilePicker apkPicker;

    /**
     * Scratch folder for extracted or imported theme content. It is deleted before each zip or APK
     * import, so files from an earlier import are not mixed in.
     */
    private final String tempDir = PathUtils.getExternalAppFilesPath() +
            "/fendeDex/TempTheme";

    /**
     * The type predicates check only the file kind and ignore the Uri.
     */
    private static boolean isApkType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.APK;
    }

    /**
     * This and the other hasUri predicates behave the same way: they keep only entries whose Uri
     * is not null.
     */
    private static boolean hasUriForApk(FileFilter2 kind, Uri uri) {
        // 只保留存在Uri的文件
        return uri != null;
    }

    /**
     * The name is trimmed and the suffix match is case-sensitive, so "a.png " is accepted but
     * "a.PNG" is not.
     */
    private static boolean isPngFile(File file) {
        return file.getName().trim().endsWith(".png");
    }

    /**
     * Used by applyExtractedIcons to list only the PNG files in the extracted drawable folder.
     */
    private final FileFilter pngFilter = OppoDesktopIcon::isPngFile;

    private static boolean isImageType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    private static boolean hasUriForImages(FileFilter2 kind, Uri uri) {
        // 只保留存在Uri的文件
        return uri != null;
    }

    private static boolean isIconImageType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    private static boolean hasUriForIcons(FileFilter2 kind, Uri uri) {
        // 只保留存在Uri的文件
        return uri != null;
    }

    private static boolean isOppoType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.OPPO;
    }

    private static boolean hasUriForZip(FileFilter2 kind, Uri uri) {
        // 只保留存在Uri的文件
        return uri != null;
    }

    /**
     * replaceIcons comes from the source dialog and is passed on unchanged, through
     * prepareApkInstall and onInstallDone, to writeIconSet. Request code 2 must match the branch
     * in onActivityResult.
     */
    private void pickApkTheme(Boolean replaceIcons) {
        FilePickerConfig config = new FilePickerConfig();
        // 文件选择类型
        config.setFileType(FileKind.APK);
        // 最多选择1个文件
        config.setMaxCount(1);
        // 最少选择1个文件
        config.setMinCount(1);
        // 文件过滤
        config.setFilter(OppoDesktopIcon::hasUriForApk);

        // 文件选择管理器实例
        apkPicker = FilePicker.Companion
                .with(OppoDesktopIcon.this)
                .setRequestCode(2)//序号可自定义
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(config)
                .filter(OppoDesktopIcon::isApkType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {
                        // A null or empty selection does nothing.
                        if (list != null && !list.isEmpty()) {
                            try {
                                // The zip import uses the same fixed path, so each import
                                // overwrites the copy from the last one.
                                String sourcePath = PathUtils.getExternalAppFilesPath() +
                                        "/fendeDex/TmpTheme.zip";
                                Uri uri = list.get(0).getUri();
                                // A missing Uri throws here, and the catch below turns that into
                                // the copy-failure toast.
                                Objects.requireNonNull(uri);
                                // If the stream copy fails, the import stops before tempDir is
                                // touched.
                                if (!FileIOUtils.writeFileFromIS(sourcePath,
                                        getContentResolver().openInputStream(uri))) {
                                    ToastHelper.showError("复制主题文件失败！");
                                    return;
                                }
                                prepareApkInstall(sourcePath, replaceIcons);
                            } catch (Exception ess) {
                                LogUtils.e(ess.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showError(throwable.getMessage());
                    }
                })
                .start();
    }

    /**
     * The chain goes on only when the result is exactly "OK". Any other string is appended to the
     * failure toast.
     */
    private void onInstallDone(Boolean replaceIcons, String str) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(str) || !str.equals("OK")) {
            ToastHelper.showError(getString(R.string.importing_failed) + str);
            return;
        }
        writeIconSet(replaceIcons);
    }

    /**
     * Runs on the IO thread and emits a single result string for onInstallDone.
     */
    private void installApkIcons(String sourceDir, ObservableEmitter<String> emitter) {
        // 耗时操作返回数据
        String result = IconPackImporter.importThemeZip(this, sourceDir, tempDir);
        // 将结果添加到发射器中
        emitter.onNext(result);
    }

    /**
     * The progress dialog is shown only while this activity is still in the stack. tempDir is
     * deleted before the work is subscribed, so the import starts from an empty folder.
     */
    private void prepareApkInstall(String sourceDir, Boolean replaceIcons) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.wait),
                    getString(R.string.tool_icon));
        FileUtils.delete(tempDir);
        disposables.add(Observable.<String>create(emitter -> installApkIcons(sourceDir, emitter))
                .subscribeOn(Schedulers.io()) // 在IO线程中执行操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新UI
                .subscribe(str -> onInstallDone(replaceIcons, str)));
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * which is the position in the options menu: 0 picks PNG icons, 1 picks a zip theme, 2 asks
     * for the APK source, and 3 picks images to copy as icons.
     */
    private void onOptionSelected(ChoiceAdapter adapter, DialogCallback item, int which) {
        switch (which) {
            case 0:
                pickIconDrawables();
                break;
            case 1:
                pickZipTheme();
                break;
            case 2:
                showSourceDialog();
                break;
            case 3:
                pickImagesForIcons();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_xxc0_viewpager0);
        // The dialog is built before the title bar, whose menu action calls optionsDialog.show.
        initOptionsDialog();
        setupTitleBar();
        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.viewPager);
        setupTabs();
        setupViewPager();
    }

    /**
     * Each request code goes to its matching picker, and resultCode is passed through without
     * being checked here. The null checks cover results that arrive before that picker was ever
     * created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (iconsPicker != null)
                iconsPicker.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 20) {
            if (imagesPicker != null)
                imagesPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1) {
            if (zipPicker != null)
                zipPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2) {
            if (apkPicker != null)
                apkPicker.onActivityResult(requestCode,resultCode, data);
        }
    }

    /**
     * Lets the user pick several PNG images. A non-empty selection is handed to
     * OppoIconHelper.mergeAppLists, and the pages are then refreshed.
     */
    private void pickIconDrawables() {
        FilePickerConfig config = new FilePickerConfig();
        // 文件选择类型
        config.setFileType(FileKind.IMAGE);
        // 文件过滤
        config.setFilter(OppoDesktopIcon::hasUriForIcons);

        // 文件选择管理器实例
        iconsPicker = FilePicker.Companion
                .with(OppoDesktopIcon.this)
                .setRequestCode(10)//序号可自定义
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter(OppoDesktopIcon::isIconImageType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> list) {
                        if (list != null && !list.isEmpty()) {
                            OppoIconHelper.mergeAppLists(list);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showError(throwable.getMessage());
                    }
                })
                .start();

    }


    /**
     * The first two pages get a path relative to the app files folder, which names the same
     * drawable-xxhdpi folder that importImages and writeIconSet write to. The third page gets the
     * absolute theme root.
     */
    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment_viewpager.newInstance("OPPO/AppSys.xml", "/Data/AppSys/Item",
                "/fendeDex/OppoTheme/icons/res/drawable-xxhdpi"));
        fragments.add(fragment_viewpager.newInstance("/AppUser.xml", "/Data/Item",
                "/fendeDex/OppoTheme/icons/res/drawable-xxhdpi"));
        fragments.add(fragment_image.newInstance("OPPO/AppSys.xml", "/Data/IconSys/Item",
                PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme", 80));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager,false);

    }

    /**
     * The tab order must match the order of the fragments in setupViewPager.
     */
    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.app_sys_icons)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.app_user_icons)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.oppo_icons)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);

    }

    private void setupTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getString(R.string.icons));
        mTitleBar.setLeftClickListener(OppoDesktopIcon.this::onBackClick);
        mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.icon_menu) {
            @Override
            public void performAction(View view) {
                optionsDialog.show(view);
            }
        });
    }

    private void initOptionsDialog() {
        StringUtils.getStringArray(R.array.oppo_icons_import_options);
        String[] options = getResources().getStringArray(R.array.oppo_icons_import_options);
        optionsDialog = new ChoiceDialog(this, options)
                .create(DensityUtils.dpToPx(this, 170.0F), OppoDesktopIcon.this::onOptionSelected)
                .setHasDivider(true);
    }

    private void showSourceDialog() {
        new MaterialDialog.Builder(OppoDesktopIcon.this)
                .title(R.string.select_source)
                .items(R.array.xxc_select_date)
                .itemsCallback(OppoDesktopIcon.this::onSourceSelected)
                .show();
    }

    /**
     * Only the first source entry, position 0, passes true for replaceIcons. Every other entry
     * passes false.
     */
    private void onSourceSelected(
            MaterialDialog dialog, View itemView, int position, CharSequence text) {
        pickApkTheme(position == 0);
    }

    /**
     * Lets the user pick several PNG images and copies them by file name into the icon folder
     * through importImages.
     */
    private void pickImagesForIcons() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        // 文件过滤
        config.setFilter(OppoDesktopIcon::hasUriForImages);

        imagesPicker = FilePicker.Companion
                .with(OppoDesktopIcon.this)
                .setRequestCode(20) //序号可自定义
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter(OppoDesktopIcon::isImageType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> selectedList) {
                        if (selectedList != null && !selectedList.isEmpty()) {
                            importImages(selectedList);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showError(throwable.getMessage());
                    }
                })
                .start();//开始启动文件选择管理器
    }

    /**
     * Lets the user pick exactly one file of the OPPO kind, with request code 1. The file is
     * copied to TmpTheme.zip and extracted only if it has an icons entry.
     */
    private void pickZipTheme() {
        FilePickerConfig config = new FilePickerConfig();
        // 最多选择1个文件
        config.setMaxCount(1);
        // 最少选择1个文件
        config.setMinCount(1);
        // 文件选择类型
        config.setFileType(FileKind.OPPO);
        // 文件过滤
        config.setFilter(OppoDesktopIcon::hasUriForZip);

        zipPicker = FilePicker.Companion
                .with(OppoDesktopIcon.this)
                .setRequestCode(1) //序号可自定义
                .mimeType("application/octet-stream")
                .applyOptions(config)
                .filter(OppoDesktopIcon::isOppoType)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> selectedList) {
                        if (selectedList != null && !selectedList.isEmpty()) {
                            try {
                                String sourcePath = PathUtils.getExternalAppFilesPath() +
                                        "/fendeDex/TmpTheme.zip";
                                Uri uri = selectedList.get(0).getUri();
                                // A missing Uri throws, and the catch below reports it as a copy
                                // failure.
                                Objects.requireNonNull(uri);
                                if (!FileIOUtils.writeFileFromIS(sourcePath,
                                        getContentResolver().openInputStream(uri))) {
                                    ToastHelper.showError("复制主题文件失败！");
                                    return;
                                }
                                //  清除目录
                                FileUtils.delete(tempDir);
                                // The archive is checked for an "icons" entry before any
                                // background work starts. Without one, the user sees an info toast
                                // and no progress dialog appears.
                                if (ZipHelper.hasEntry(sourcePath, "icons")) {
                                    extractThemeAsync(sourcePath);
                                } else {
                                    ToastHelper.showInfo("没有icons可解压");
                                }
                            } catch (Exception ess) {
                                LogUtils.e(ess.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showError(throwable.getMessage());
                    }
                })
                .start();//开始启动文件选择管理器
    }

    /**
     * Extracts in the background on the IO thread, then passes the result to onExtractDone on the
     * main thread.
     */
    private void extractThemeAsync(String sourceDir) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.wait),
                    getString(R.string.tool_icon));
        disposables.add(Observable.<String>create(emitter -> extractTheme(sourceDir, emitter))
                .subscribeOn(Schedulers.io()) // 在IO线程中执行操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新UI
                .subscribe(this::onExtractDone));
    }

    /**
     * Only "OK" goes on to applyExtractedIcons. Any other result is appended to the failure toast.
     */
    private void onExtractDone(String str) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(str) || !str.equals("OK")) {
            ToastHelper.showError(getString(R.string.importing_failed) + str);
            return;
        }
       applyExtractedIcons();
    }
    /**
     * Runs on the IO thread and emits the extraction result once.
     */
    private void extractTheme(String sourceDir, ObservableEmitter<String> emitter) {
        // 耗时操作返回数据，将结果添加到发射器中
        emitter.onNext(ZipHelper.extractIconsFolder(sourceDir, tempDir));
    }

    /**
     * Lists only the PNGs directly inside the extracted drawable-xxhdpi folder, without recursing.
     * A missing or empty folder gives an empty list and ends the import with the no-icons toast.
     */
    private void applyExtractedIcons() {
        List<File> files = FileUtils.listFilesInDirWithFilter(tempDir + "/icons/res/drawable-xxhdpi",
                pngFilter, false);
        if (ObjectUtils.isEmpty(files)) {
            ToastHelper.showError(getString(R.string.no_icon_files));
            return;
        }
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.processing),
                    getString(R.string.tool_icon));
        disposables.add(Observable.<String>create(emitter -> processIcons(files, emitter))
                .subscribeOn(Schedulers.io()) // 在IO线程中执行操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新UI
                .subscribe(this::onIconsLoaded));
    }

    /**
     * This step treats "true" as success, unlike the "OK" checked by the other steps.
     */
    private void onIconsLoaded(String str) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(str) || !str.equals("true")) {
            ToastHelper.showError(getString(R.string.importing_failed) + str);
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }
    /**
     * Static and run on the IO thread. It emits the string returned by applyIconList for
     * onIconsLoaded to check.
     */
    private static void processIcons(List<File> list, ObservableEmitter<String> emitter) {
        String result = OppoIconHelper.applyIconList(list);
        // 将结果添加到发射器中
        emitter.onNext(result);
    }

    /**
     * The copying is done in get, and onComplete dismisses the dialog and refreshes the pages.
     * Because the try is outside the loop, one exception stops the remaining items.
     */
    private void importImages(List<MediaItem> itemsUri) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.processing),
                    getString(R.string.tool_icon));
        new BackgroundTask(new TaskCallback() {
            @Override
            public void onComplete() {
                BlockingProgressDialog.dismissActive();
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void get() {
                try {
                    String targetDir = PathUtils.getExternalAppFilesPath() +
                            "/fendeDex/OppoTheme/icons/res/drawable-xxhdpi";
                    // 按原文件名复制到图标目录
                    for (MediaItem item : itemsUri) {
                        // The target name is the picked file's own name, taken from its Uri.
                        String targetPath = targetDir + "/" +
                                UriNameResolver.NameExtractor.getFileName(item.getUri());
                        // A name such as "../x.png" resolves outside targetDir, so it is logged
                        // and skipped, and the loop moves on to the next item.
                        if (!isInsideDir(targetDir, targetPath)) {
                            LogUtils.e("Invalid file name: " + targetPath);
                            continue;
                        }
                        ThemeFileUtils.writeUriToFile(item.getUri(), targetPath);
                    }
                } catch (Exception ess) {
                    LogUtils.e(ess.getMessage());
                }
            }
        }).start();
    }

    /**
     * Compares canonical paths, so "." and ".." parts are resolved first. The separator is
     * appended so that a sibling folder does not count as inside: with base "/x/d", "/x/d2/a.png"
     * fails the check while "/x/d/a.png" passes. A path equal to dir itself also returns false.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    /**
     * Shows the dialog and fixes the target folder on the main thread. The overload below does the
     * export on the IO thread.
     */
    private void writeIconSet(Boolean replaceIcons) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.writing),
                    getString(R.string.tool_icon));
        String targetDir = PathUtils.getExternalAppFilesPath() +
                "/fendeDex/OppoTheme/icons/res/drawable-xxhdpi";
        disposables.add(Observable.<String>create(emitter -> writeIconSet(targetDir, replaceIcons, emitter))
                .subscribeOn(Schedulers.io()) //在IO线程中执行操作
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中更新UI
                .subscribe(this::onWriteIconDone));
    }

    /**
     * Exports icons from the content imported into tempDir into targetDir. replaceIcons is passed
     * on unchanged.
     */
    private void writeIconSet(String targetDir, Boolean replaceIcons, ObservableEmitter<String> emitter) {
        // 耗时操作返回数据
        String result = IconPackImporter.exportIconsFromAppfilter("OPPO", tempDir, targetDir, replaceIcons);
        // 将结果添加到发射器中
        emitter.onNext(result);
    }

    /**
     * Only "OK" refreshes the pages. Any other result is appended to the failure toast.
     */
    private void onWriteIconDone(String str) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(str) || !str.equals("OK")) {
            ToastHelper.showError(getString(R.string.importing_failed) + str);
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops pending subscriptions from running callbacks that
        // would show dialogs or refresh the pager on a destroyed activity.
        disposables.dispose();
        disposables.clear();
        super.onDestroy();
    }

}
