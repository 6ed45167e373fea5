/*
 * Shows a theme's desktop icons in three tabbed pages and imports new icons into the
 * HwtTheme/icons folder. A title-bar menu offers four routes: gallery images, an HWT package, an
 * APK package, or external icon files. Each route starts a FilePicker, and onActivityResult routes
 * the result back to it by request code. Package routes copy the file to TmpTheme.zip, unpack into
 * tmpPath on an io thread, then save icons into the theme under a blocking progress dialog.
 * Imports then refresh the pages through pagerAdapter; RxJava work is held in compositeDisposable
 * until onDestroy.
 */
package net.fendedex.anzhuo.activity.Huawei;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import menu.ChoiceAdapter;

import helper.DensityUtils;
import helper.ToastHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.explorer.BlockingProgressDialog;

import app.theme.AppListLoader;
import app.theme.HwThemeIcons;
import app.theme.IconPackImporter;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import task.BackgroundTask;
import task.TaskCallback;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import popup.ChoiceDialog;

public class HwtDesktopIcon extends BaseActivityPortrait {
    /**
     * 文件选取器
     */
    private FilePicker apkPicker, themePicker, imagePicker, iconPicker;
    /**
     * 导入主题的临时保存图标文件夹路径
     */
    private final String tmpPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
    /**
     * RxJava 订阅列表
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * TabSegment control.
     */
    private TabSegment tabSegment;
    /**
     * ViewPager for holding fragments.
     */
    private ViewPager viewPager;
    /**
     * Adapter for ViewPager.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * Built once in onCreate and shown anchored to the title bar's settings action. Its item
     * positions select the import route in onIconMoreSelected.
     */
    private ChoiceDialog iconMoreDialog;
    /**
     * 临时文件夹中图标文件的过滤器：仅保留png文件，排除icon_background_开头的文件
     */
    private final FileFilter iconFileFilter = file -> !file.getName().trim().startsWith("icon_background_") && file.getName().trim().endsWith(".png");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwt_desktop_icon);
        // 创建图标应用窗口中"更多"菜单的弹出对话框
        initIconMoreDialog();
        // 设置标题栏
        setupTitleBar();
        // 绑定控件
        tabSegment = findViewById(R.id.tabSegment);
        // setupTabs and setupViewPager below use both views, so they must be bound first.
        // setupViewPager also links the tabs to the pager.
        viewPager = findViewById(R.id.viewPager);
        // 设置Tab
        setupTabs();
        // 设置Fragment
        setupViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker is started with its own request code: 10 for gallery images, 20 for external
        // icons, 1 for an HWT package and 2 for an APK package. Each result is therefore handed
        // only to the picker that launched it. A null picker means that route was never started in
        // this activity instance.
        if (requestCode == 10) {
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 20) {
            if (iconPicker != null) {
                iconPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 1) {
            if (themePicker != null) {
                themePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 2) {
            if (apkPicker != null) {
                apkPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Positions index the items of R.array.hwt_desktop_icon_more shown by iconMoreDialog.
     * Positions 1 and 2 ask a question before any picker opens, 0 and 3 open image pickers
     * directly, and any other position does nothing.
     */
    private void onIconMoreSelected(ChoiceAdapter dialogAdapter, int itemPosition) {
        switch (itemPosition) {
            case 0:
                // 从图库导入图标文件
                pickImageFiles();
                break;
            case 1:
                // 从Hwt主题包导入图标
                showRestoreConfirmDialog();
                break;
            case 2:
                // 从Apk主题包导入图标
                showIconSourceDialog();
                break;
            case 3:
                // 从外部导入选择的图标文件
                pickIconFiles();
                break;
        }
    }

    // 复制补充的参考图标到主题图标目录（导入完成之后）
    private void copyIconPairs() {
        // Passes the bundled Huawei/AppSys.xml list, its /Data/IconMore/Item node path and the
        // theme icons folder to AppListLoader.copyIconPairs. The HWT, APK and external-file routes
        // call this after a successful import and before refreshing the pages; the gallery route
        // does not.
        String fileAppFilter = "Huawei/AppSys.xml";
        String fileMoreSys = "/Data/IconMore/Item";
        String outPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/icons";
        AppListLoader.copyIconPairs(HwtDesktopIcon.this, fileAppFilter, fileMoreSys, outPath);
    }

    private void initIconMoreDialog() {
        String[] iconItems = getResources().getStringArray(R.array.hwt_desktop_icon_more);

        // The popup width is 170dp converted to pixels for this screen. The adapter and the item
        // position are forwarded, and the middle argument is ignored.
        iconMoreDialog = new ChoiceDialog(this, iconItems)
                .create(DensityUtils.dpToPx(this, 170.0F), (dialogAdapter, ignored, itemPosition) -> onIconMoreSelected(dialogAdapter, itemPosition))
                .setHasDivider(true);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.attr_hwt_desktop_icon));
        titleBar.setLeftClickListener(this::closeActivity);

        // The settings action opens iconMoreDialog anchored to the tapped view, so
        // initIconMoreDialog must have run first, as onCreate ensures.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_setting) {
            @Override
            public void performAction(View v) {
                iconMoreDialog.show(v);
            }
        });
    }

    private void setupTabs() {
        // The three tabs pair by position with the three fragments added in setupViewPager. Adding
        // or reordering one needs the same change in the other.
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_hwt_icon_people)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_hwt_icon_tools)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_hwt_icon_all)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    private void setupViewPager() {
        // Create list of Fragments to be added to the ViewPager
        ArrayList fragments = new ArrayList<>();
        // The first two pages read item lists from Huawei/AppSys.xml and /AppUser.xml against the
        // relative icons folder. The third page gets the absolute HwtTheme path. All three show
        // the folder that imports write to, which is why imports call notifyDataSetChanged
        // afterwards.
        fragments.add(fragment_viewpager.newInstance("Huawei/AppSys.xml", "/Data/AppSys/Item", "/fendeDex/HwtTheme/icons"));
        fragments.add(fragment_viewpager.newInstance("/AppUser.xml", "/Data/Item", "/fendeDex/HwtTheme/icons"));
        fragments.add(fragment_image.newInstance("Huawei/AppSys.xml", "/Data/IconSys/Item", PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme", 80));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Attach ViewPager to TabSegment
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void closeActivity(View view) {
        finish();
    }

    // 从图库选取图标文件
    private void pickImageFiles() {
        // 构造过滤器，仅保留图片文件可选择
        FilePickerConfig[] config = {new FilePickerConfig()};
        // The config limits selection to images and accepts any non-null uri. Together with
        // allowMultiple and the image/png MIME type, several PNG files can be picked at once.
        config[0].setFileType(FileKind.IMAGE);
        config[0].setFilter((kindFilter, uri) -> uri != null);
        // 启动图标文件选取
        imagePicker = FilePicker.Companion.with(this).setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter((kindFilter, uri) -> kindFilter == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List items) {
                        // Gallery picks go straight to HwThemeIcons.applyAllAppIcons inside the
                        // callback, with no progress dialog and no copyIconPairs. A null or empty
                        // selection changes nothing.
                        if (items != null && !items.isEmpty()) {
                            // 应用选取的图标
                            HwThemeIcons.applyAllAppIcons(items);
                            // 要求页面共享数据更新成员
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Picker failures only show their message; no state changes.
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    // 从外部选取图标文件
    private void pickIconFiles() {
        //构造过滤器，仅保留图片文件可选择
        FilePickerConfig[] config = {new FilePickerConfig()};
        // Uses the same image-only setup as pickImageFiles but with request code 20. The picked
        // items go to importIconFiles to be copied into the theme folder.
        config[0].setFileType(FileKind.IMAGE);
        config[0].setFilter((kindFilter, uri) -> uri != null);
        // 启动图标文件选取
        iconPicker = FilePicker.Companion.with(this).setRequestCode(20)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(config)
                .filter((kindFilter, uri) -> kindFilter == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List items) {
                        if (items != null && !items.isEmpty()) {
                            importIconFiles(items);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    /**
     * Item 0 of R.array.icon_source starts the APK import with restoreMode true; any other item
     * passes false (see onIconMoreItemSelected).
     */
    private void showIconSourceDialog() {
        // 弹出选择列表对话框，选定后导入Apk主题包中的图标
        new MaterialDialog.Builder(this).title(R.string.icon_source_dialog_title)
                .items(R.array.icon_source)
                .itemsCallback((dialog, itemView, which, text) -> onIconMoreItemSelected(dialog, itemView, which, text))
                .show();
    }

    /**
     * Both Yes and No go on to pick an HWT package: Yes passes restoreMode true and No passes
     * false. Dismissing the dialog any other way picks nothing.
     */
    private void showRestoreConfirmDialog() {
        // Show confirmation dialog
        new MaterialDialog.Builder(this)
                .title(getString(R.string.icon_source_dialog_title))
                .content(getString(R.string.hint_hwt_restore_info))
                .positiveText(R.string.pos_yes)
                .negativeText(R.string.neg_no)
                .onPositive((dialog, which) -> onRestoreConfirmed(dialog, which))
                .onNegative((dialog, which) -> onRestoreDeclined(dialog, which))
                .show();
    }

    private void onRestoreConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        pickHwtTheme(true);
    }

    private void onRestoreDeclined(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        pickHwtTheme(false);
    }

    /**
     * Exactly one HWT file can be picked (min and max count 1), under request code 1.
     */
    private void pickHwtTheme(Boolean restoreMode) {
        // 构造过滤器，仅保留HWT文件可选择
        FilePickerConfig[] config = {new FilePickerConfig()};
        config[0].setFileType(FileKind.HWT);
        config[0].setMinCount(1);
        config[0].setMaxCount(1);
        config[0].setFilter((kindFilter, uri) -> uri != null);
        // 启动HWT文件选取
        themePicker = FilePicker.Companion.with(this).setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(config)
                .filter((kindFilter, uri) -> kindFilter == FileKind.HWT)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List items) {
                        if (items != null && !items.isEmpty()) {
                            try {
                                // The chosen document is streamed into the fixed TmpTheme.zip. The
                                // APK route writes to this same path.
                                String zipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // A null uri makes requireNonNull throw, and a stream that cannot
                                // be opened also throws. Both cases land in the catch below and
                                // show the copy-and-extract error, while a false return from the
                                // write shows the copy error.
                                if (FileIOUtils.writeFileFromIS(zipPath, getContentResolver().openInputStream(Objects.requireNonNull(((MediaItem) items.get(0)).getUri())))) {
                                    // 清空上次临时文件夹数据
                                    FileUtils.delete(tmpPath);

                                    // Only a package that has an icons entry goes on to
                                    // extraction; otherwise the user is asked to choose again.
                                    if (ZipHelper.hasEntry(zipPath, "icons")) {
                                        applyHwtTheme(zipPath, restoreMode);
                                    } else {
                                        // 主题包中未包含图标，请重新选择。
                                        ToastUtils.showLong(R.string.message_hwt_no_icons);
                                    }
                                } else {
                                    ToastHelper.showError("复制主题文件失败！");
                                }
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    /**
     * Mirrors pickHwtTheme for APK files under request code 2, but without the icons-entry check
     * and the early tmpPath delete. applyApkTheme clears tmpPath itself.
     */
    private void pickApkTheme(Boolean restoreMode) {
        FilePickerConfig[] config = {new FilePickerConfig()};
        config[0].setFileType(FileKind.APK);
        config[0].setMinCount(1);
        config[0].setMaxCount(1);
        config[0].setFilter((kindFilter, uri) -> uri != null);
        // 启动PickAPK文件选取
        apkPicker = FilePicker.Companion.with(this).setRequestCode(2)
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(config)
                .filter((kindFilter, uri) -> kindFilter == FileKind.APK)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List items) {
                        if (items != null && !items.isEmpty()) {
                            try {
                                String zipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // On a successful copy the archive goes straight to applyApkTheme;
                                // an APK with no usable icons is reported only through the result
                                // string there.
                                if (FileIOUtils.writeFileFromIS(zipPath, getContentResolver().openInputStream(Objects.requireNonNull(((MediaItem) items.get(0)).getUri())))) {
                                    applyApkTheme(zipPath, restoreMode);
                                } else {
                                    ToastHelper.showError("复制主题文件失败！");
                                }
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.showError("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtils.showLong(error.getMessage());
                    }
                })
                .start();
    }

    // 应用Hwt主题包中的图标
    private void applyHwtTheme(String hwtZipFile, Boolean restoreMode) {
        // The progress dialog is shown only while the activity is still in the stack;
        // dismissActive is called when the result arrives either way.
        if (ActivityUtils.isActivityExistsInStack(HwtDesktopIcon.this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_hwt_apply_theme), getString(R.string.progress_dialog_wait_info));
        }

        // 清空临时文件夹旧内容
        FileUtils.delete(tmpPath);

        // Extraction runs on the io scheduler and its result is handled on the main thread. Only
        // the exact string "OK" counts as success. Anything else, including an empty string, is
        // shown after the error prefix: a result "bad zip" would show error_message followed by
        // "bad zip". On success saveIconsFromTemp reads tmpPath/icons.
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<String>) emitter ->
                        emitter.onNext(ZipHelper.extractIconsFolder(hwtZipFile, tmpPath)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    BlockingProgressDialog.dismissActive();
                    if (StringUtils.isEmpty(result) || !result.equals("OK")) {
                        ToastUtils.showShort(getString(R.string.error_message) + result);
                    } else {
                        // 按需保存导入的主题文件
                        saveIconsFromTemp(restoreMode);
                    }
                }));
    }

    // 应用Apk主题包中的图标
    private void applyApkTheme(String apkZipFile, Boolean restoreMode) {
        if (ActivityUtils.isActivityExistsInStack(HwtDesktopIcon.this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_hwt_apply_theme), getString(R.string.progress_dialog_wait_info));
        }

        // 清空临时文件夹旧内容
        FileUtils.delete(tmpPath);

        // The APK route hands the whole archive to IconPackImporter.importThemeZip with tmpPath.
        // On "OK" it continues to saveIconsToTheme rather than saveIconsFromTemp.
        compositeDisposable.add(Observable.create((ObservableOnSubscribe<String>) emitter ->
                        emitter.onNext(IconPackImporter.importThemeZip(this, apkZipFile, tmpPath)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    BlockingProgressDialog.dismissActive();
                    if (StringUtils.isEmpty(result) || !result.equals("OK")) {
                        ToastUtils.showLong(getString(R.string.error_message) + result);
                    } else {
                        // 按需保存导入的主题文件
                        saveIconsToTheme(restoreMode);
                    }
                }));
    }

    private void saveIconsToTheme(Boolean restoreMode) {
        // 显示遮罩对话框
        if (ActivityUtils.isActivityExistsInStack(HwtDesktopIcon.this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_hwt_import), getString(R.string.progress_dialog_wait_info));
        }
        // A second progress dialog covers the export step. HWTPath is the same icons folder that
        // the pages and importIconFiles use.
        String HWTPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/icons";

        compositeDisposable.add(Observable.create((ObservableOnSubscribe<String>) emitter ->
                        emitExportIcons(HWTPath, restoreMode, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSaveIconsResult(result)));
    }

    private void emitExportIcons(String outPath, Boolean restoreMode, ObservableEmitter<String> e) {
        // Runs on the io thread. It exports icons from tmpPath into outPath for the "Huawei" set,
        // passes restoreMode through, and emits the resulting string.
        e.onNext(IconPackImporter.exportIconsFromAppfilter("Huawei", tmpPath, outPath, restoreMode));
    }

    private void onSaveIconsResult(String result) {
        BlockingProgressDialog.dismissActive();
        // Success again means exactly "OK". On success, reference icons are copied and then the
        // pages are refreshed.
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(getString(R.string.error_message) + result);
        } else {
            copyIconPairs();
            // 要求页面共享数据更新成员
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void saveIconsFromTemp(Boolean restoreMode) {
        // Collects the files directly inside tmpPath/icons (not recursively) that pass
        // iconFileFilter. For example, com.example.png is kept, while icon_background_1.png and
        // any .jpg file are dropped. If none remain, the user is told the package has no icons and
        // no progress dialog appears.
        List<File> iconFiles = FileUtils.listFilesInDirWithFilter(tmpPath + "/icons", iconFileFilter, false);
        if (ObjectUtils.isEmpty(iconFiles)) {
            ToastUtils.showShort(getString(R.string.message_hwt_no_icons));
            return;
        }

        // 显示遮罩对话框
        if (ActivityUtils.isActivityExistsInStack(HwtDesktopIcon.this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_ico_import), getString(R.string.progress_dialog_wait_info));
        }

        compositeDisposable.add(Observable.create((ObservableOnSubscribe<String>) e -> emitPackIcons(iconFiles, restoreMode, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPackIconsResult(result)));
    }

    private void emitPackIcons(List<File> iconFiles, Boolean restoreMode, ObservableEmitter<String> e) {
        // Runs on the io thread and emits whatever string HwThemeIcons.saveSelectedIcons returns
        // for the filtered files and restoreMode.
        e.onNext(HwThemeIcons.saveSelectedIcons(HwtDesktopIcon.this, iconFiles, restoreMode));
    }

    private void onPackIconsResult(String result) {
        BlockingProgressDialog.dismissActive();
        // Unlike the "OK" checks in the other steps, this step succeeds only on the string "true".
        if (StringUtils.isEmpty(result) || !result.equals("true")) {
            ToastUtils.showShort(getString(R.string.error_message) + result);
        } else {
            copyIconPairs();
            // 要求页面共享数据更新成员
            pagerAdapter.notifyDataSetChanged();
        }
    }

    // 从外部导入图标文件
    private void importIconFiles(final List<MediaItem> items) {
        // 显示遮罩对话框
        if (ActivityUtils.isActivityExistsInStack(HwtDesktopIcon.this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.progress_ico_import), getString(R.string.progress_dialog_wait_info));
        }
        // get() does the copying and catches its own exceptions, so it reports no failure to
        // onComplete. onComplete dismisses the dialog, copies reference icons and refreshes the
        // pages.
        new BackgroundTask(new TaskCallback() {
            @Override
            public void onComplete() {
                // 关闭当前活动遮罩对话框
                BlockingProgressDialog.dismissActive();
                copyIconPairs();
                // 要求页面共享数据更新成员
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void get() {
                try {
                    // 导出图标文件到主题图标目录
                    String directory = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/icons";
                    // The canonical target folder plus a trailing separator is the prefix that
                    // every output path must start with.
                    String directoryCanonical = new File(directory).getCanonicalPath() + File.separator;
                    for (MediaItem item : items) {
                        String fileName = UriNameResolver.NameExtractor.getFileName(item.getUri());
                        String outputPath = directory + "/" + fileName;
                        // A name that climbs out of the folder is skipped. For example, with
                        // directory /a/icons, the name ../x.png resolves to /a/x.png, which lacks
                        // the /a/icons/ prefix, so nothing is written for it.
                        if (!new File(outputPath).getCanonicalPath().startsWith(directoryCanonical)) {
                            continue;
                        }
                        // An exception on any item ends the whole loop: later items are not
                        // written, while files already written stay.
                        ThemeFileUtils.writeUriToFile(item.getUri(), outputPath);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }).start();
    }

    private void onIconMoreItemSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the index of the tapped item: 0 gives restoreMode true and any other index
        // gives false.
        pickApkTheme(which == 0);
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending import chains, so their main-thread callbacks no longer
        // touch the progress dialog or pagerAdapter once the activity is being destroyed.
        compositeDisposable.dispose();//停止异步运行任务
        compositeDisposable.clear();//移出所有任务
        super.onDestroy();
    }
}
