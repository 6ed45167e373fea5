/*
 * Lets the user replace theme icons stored under the app's external files directory, and shows
 * them in three tabbed pages. A popup menu starts one of four flows. Picked PNGs are applied
 * directly, or copied into HonorTheme/icons in the background. An .hwt theme is copied to
 * TmpTheme.zip, its icons folder is extracted into themeTempDir, and its non-background PNGs are
 * collected. An APK theme is copied to the same zip, imported into themeTempDir, and exported from
 * its appfilter. Each background step runs on the Rx io scheduler and reports a result string on
 * the main thread, which either starts the next step or shows an error toast. Successful flows end
 * with copyIconPairs and a pager refresh.
 */
package net.fendedex.anzhuo.activity.Honor;

import resolver.UriNameResolver;
import task.BackgroundTask;
import task.TaskCallback;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

import helper.DensityUtils;
import helper.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.theme.AppListLoader;
import app.theme.HonorIconManager;
import app.theme.IconPackImporter;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import popup.ChoiceDialog;

public class HonorDesktopIcon extends BaseActivityPortrait {
    
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ChoiceDialog popupMenu;
    /**
     * Scratch folder that the theme flows share. It is deleted before each extraction so that
     * icons from a previously opened theme cannot mix with the new one.
     */
    private final String themeTempDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
    /**
     * Pickers are kept in fields so that onActivityResult can forward results to them. The request
     * codes are 10 for iconImagePicker, 20 for iconBatchPicker, 1 for themeFilePicker and 2 for
     * apkFilePicker.
     */
    private FilePicker iconImagePicker;
    private FilePicker iconBatchPicker;
    private FilePicker apkFilePicker;
    private FilePicker themeFilePicker;
    /**
     * Holds every Rx subscription started here, so that onDestroy can cancel the pending io work
     * and drop any main-thread callbacks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Accepts PNG files that are not background images. For example, "com.app.png" passes but
     * "icon_background_01.png" does not. The suffix test is case-sensitive, so "a.PNG" is
     * rejected, and the name is trimmed before the prefix test.
     */
    private final FileFilter customIconFilter = pathname -> {
        String name = pathname.getName().trim();
        return !name.startsWith("icon_background_") && name.endsWith(".png");
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.honor_icon_activity);
        initPopupMenu();
        initTitleBar();
        // The views must be looked up before initTabs and initViewPager use them.
        this.tabSegment = this.findViewById(R.id.v_tab_segment);
        this.viewPager = this.findViewById(R.id.vp_content);
        initTabs();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        disposables.clear();
        super.onDestroy();
    }

    private void initPopupMenu() {
        // Menu positions follow the string array order. Position 0 applies single images, 1
        // applies an .hwt theme, 2 imports an APK theme and 3 batch-copies images. Any other
        // position does nothing.
        this.popupMenu = new ChoiceDialog(this, this.getResources().getStringArray(R.array.popup_menu_items_honor_icons))
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, item, position) -> {
                    switch (position) {
                        case 0: {
                            pickIconImage();
                            break;
                        }
                        case 1: {
                            showApplyConfirmDialog();
                            break;
                        }
                        case 2: {
                            showThemeImportDialog();
                            break;
                        }
                        case 3: {
                            pickIconImages();
                            break;
                        }
                    }
                })
                .setHasDivider(true);

    }

    // 复制补充的参考图标到主题图标目录（导入完成之后）
    private void copyIconPairs() {
        // Called only after a flow succeeds. It takes the asset XML, the node path inside it and
        // the destination icons folder.
        AppListLoader.copyIconPairs(this, "Honor/AppSys.xml", "/Data/IconMore/Item", PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/icons");
    }

    private void initTitleBar() {
        TitleBar titleBar = this.findViewById(R.id.v_title_bar);
        titleBar.setTitle(this.getString(R.string.text_menu_icon_honor));
        titleBar.setLeftClickListener(view -> this.finish());
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.more) {
            @Override
            public void performAction(View view) {
                popupMenu.show(view);
            }
        });
    }

    private void initTabs() {
        this.tabSegment.addTab(new TabSegment.Tab(this.getString(R.string.tab_sys_icon)));
        this.tabSegment.addTab(new TabSegment.Tab(this.getString(R.string.tab_more_icon)));
        this.tabSegment.addTab(new TabSegment.Tab(this.getString(R.string.tab_selected_icon)));
        this.tabSegment.setHasIndicator(true);
        this.tabSegment.setIndicatorPosition(true);
        this.tabSegment.setIndicatorWidthAdjustContent(false);
        this.tabSegment.setMode(1);
    }


    /**
     * Pages are paired with the manually added tabs by index, so the order of this list must match
     * the order in initTabs. The two list pages read app entries from different XML sources. The
     * third page shows images from the HonorTheme folder and is given the value 80.
     */
    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        String toMap = "/Data/Item";
        fragments.add(fragment_viewpager.newInstance("Honor/AppSys.xml", "/Data/AppSys/Item", "/fendeDex/HonorTheme/icons"));
        fragments.add(fragment_viewpager.newInstance("/AppUser.xml", toMap, "/fendeDex/HonorTheme/icons"));
        fragments.add(fragment_image.newInstance("Honor/AppSys.xml", "/Data/IconSys/Item", PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme", 80));
        this.pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // With false, the tabs added in initTabs are kept instead of being replaced by adapter
        // titles.
        this.tabSegment.setupWithViewPager(this.viewPager, false);
    }

    /**
     * The flag comes from showThemeImportDialog and is passed unchanged through restoreApkTheme
     * and onRestoreResult into applyIconsInBackground.
     */
    private void pickApkTheme(final Boolean flag) {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.APK);
        config.setMinCount(1);
        config.setMaxCount(1);
        // The config accepts any non-null URI, and the builder filter further limits the choice to
        // APK kinds.
        config.setFilter((kind, uri) -> uri != null);
        apkFilePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(2)
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.APK)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        try {
                            // An empty or null selection is ignored without any message.
                            if (items != null && !items.isEmpty()) {
                                // 写入zip
                                String fileName = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // A null URI makes requireNonNull throw, and an unreadable URI
                                // makes openInputStream throw. Both are caught below and reported
                                // with the same failure toast.
                                if (!FileIOUtils.writeFileFromIS(fileName, getContentResolver().openInputStream(Objects.requireNonNull(items.get(0).getUri())))) {
                                    ToastHelper.show("复制主题文件失败！");
                                    return;
                                }
                                // 解压到Temp
                                restoreApkTheme(fileName, flag);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.show("复制解压主题文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }


    /**
     * The flag comes from showApplyConfirmDialog and reaches HonorIconManager.collectHonorIcons
     * through restoreHwtTheme, onUnzipResult and exportIconsInBackground.
     */
    private void pickHwtTheme(final Boolean flag) {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.HWT);
        config.setMinCount(1);
        config.setMaxCount(1);
        config.setFilter((kind, uri) -> uri != null);
        themeFilePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.HWT)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        try {
                            if (items != null && !items.isEmpty()) {
                                // 写入zip
                                String fileName = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                if (!FileIOUtils.writeFileFromIS(fileName, getContentResolver().openInputStream(Objects.requireNonNull(items.get(0).getUri())))) {
                                    ToastHelper.show("复制主题文件失败！");
                                    return;
                                }
                                // 解压到Temp
                                FileUtils.delete(themeTempDir);
                                // Only archives that contain an "icons" entry go on to extraction.
                                // Any other file gets the "can't open" toast.
                                if (ZipHelper.hasEntry(fileName, "icons")) {
                                    restoreHwtTheme(fileName, flag);
                                } else {
                                    ToastHelper.showRes(R.string.media_cant_open_hwt);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            ToastHelper.show("复制解压主题文件失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * Selected PNGs are applied directly in the callback, without copying and without a background
     * thread. The pages are then refreshed, but unlike the other flows copyIconPairs is not run.
     */
    private void pickIconImage() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        config.setFilter((kind, uri) -> uri != null);
        iconImagePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            HonorIconManager.applyHonorIcons(items);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * Batch variant: the selected files are copied into the icons folder on a background task by
     * saveImportedIcons.
     */
    private void pickIconImages() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        config.setFilter((kind, uri) -> uri != null);
        iconBatchPicker = FilePicker.Companion
                .with(this)
                .setRequestCode(20)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            saveImportedIcons(items);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * The positive button calls pickHwtTheme(TRUE) and the negative button calls
     * pickHwtTheme(FALSE). Both buttons dismiss the dialog first.
     */
    private void showApplyConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title(this.getString(R.string.menu_title_honor_icon))
                .content(this.getString(R.string.dialog_apply_honor_icons))
                .positiveText(R.string.button_offline_theme_inner)
                .negativeText(R.string.button_offline_theme_outer)
                .onPositive((dialog, action) -> {
                    dialog.dismiss();
                    pickHwtTheme(Boolean.TRUE);
                })
                .onNegative((dialog, action) -> {
                    dialog.dismiss();
                    pickHwtTheme(Boolean.FALSE);
                })
                .show();
    }

    /**
     * Item 0 gives flag true, and every other item gives flag false.
     */
    private void showThemeImportDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.menu_title_honor_icon)
                .items(R.array.theme_import_items)
                .itemsCallback((dialog, itemView, position, text) -> pickApkTheme(position == 0))
                .show();
    }

    /**
     * The progress dialog is shown only while the activity is still in the stack. The copy runs on
     * a BackgroundTask, and onComplete dismisses the dialog, adds the icon pairs and refreshes the
     * pages.
     */
    private void saveImportedIcons(List<MediaItem> items) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, this.getString(R.string.media_import_icon), this.getString(R.string.dialog_wait));
        }
        // 提取icons，需要后台处理
        new BackgroundTask(new TaskCallback() {
            @Override
            public void get() {
                // The try surrounds the whole loop, so one failing item stops the remaining ones
                // and the error is only logged.
                try {
                    final String destDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/icons";
                    // The separator is appended so that a sibling folder such as "icons2" cannot
                    // pass the prefix test.
                    final String destDirCanonical = new File(destDir).getCanonicalPath() + File.separator;
                    for (MediaItem item : items) {
                        String destFile = destDir + "/" + UriNameResolver.NameExtractor.getFileName(item.getUri());
                        // The target name comes from the URI, so it is resolved first. For
                        // example, with the folder "/x/icons" and the name "../a.png", the path
                        // resolves to "/x/a.png". That path does not start with "/x/icons/", so
                        // the item is skipped.
                        if (!new File(destFile).getCanonicalPath().startsWith(destDirCanonical)) {
                            continue;
                        }
                        ThemeFileUtils.writeUriToFile(item.getUri(), destFile);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                BlockingProgressDialog.dismissActive();
                copyIconPairs();
                pagerAdapter.notifyDataSetChanged();
            }
        }).start();
    }

    /**
     * This is the final step of the APK flow. It builds the icons from the imported theme in
     * themeTempDir into the HonorTheme icons folder on the io thread, then handles the result on
     * the main thread.
     */
    private void applyIconsInBackground(final Boolean flag) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, this.getString(R.string.apply_icon), this.getString(R.string.dialog_wait));
        }

        final String dstDirectory = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme/icons";
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> buildThemeFromIcons(dstDirectory, flag, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApplyResult));
    }

    private void buildThemeFromIcons(String dstDirectory, final Boolean flag, ObservableEmitter<String> emitter) {
        emitter.onNext(IconPackImporter.exportIconsFromAppfilter("Honor", themeTempDir, dstDirectory, flag));
    }

    /**
     * Only the exact string "OK" counts as success. Any other value is appended to the error text;
     * a null result shows as "null", and an empty result shows the prefix alone.
     */
    private void onApplyResult(String result) {
        BlockingProgressDialog.dismissActive();

        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(this.getString(R.string.txt_error) + result);
            return;
        }
        copyIconPairs();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the top level of the extracted icons folder, not its subfolders, with
     * customIconFilter. If nothing matches, the method stops with a toast before any progress
     * dialog is shown.
     */
    private void exportIconsInBackground(final Boolean flag) {
        final List<File> list = FileUtils.listFilesInDirWithFilter(themeTempDir + "/icons", customIconFilter, false);
        if (ObjectUtils.isEmpty(list)) {
            ToastUtils.showShort(this.getString(R.string.media_cant_open_hwt));
            return;
        }

        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, this.getString(R.string.media_import_icon), this.getString(R.string.dialog_wait));
        }
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> this.emitExportIcons(list, flag, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExportResult));
    }

    private void emitExportIcons(List<File> list, final Boolean flag, ObservableEmitter<String> emitter) {
        // The result string is passed on as is, and onExportResult tests it.
        emitter.onNext(HonorIconManager.collectHonorIcons(this, list, flag));
    }

    private void onExportResult(String result) {
        BlockingProgressDialog.dismissActive();
        // Success here is the string "true", not the "OK" that the other steps use.
        if (StringUtils.isEmpty(result) || !result.equals("true")) {
            ToastUtils.showShort(this.getString(R.string.txt_error) + result);
            return;
        }
        copyIconPairs();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Second step of the .hwt flow. It clears themeTempDir, extracts the icons folder on the io
     * thread, and on "OK" continues with exportIconsInBackground.
     */
    private void restoreHwtTheme(String path, final Boolean flag) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, this.getString(R.string.menu_restore_hwt_summary), this.getString(R.string.dialog_wait));
        }

        FileUtils.delete(themeTempDir);
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> emitUnzipTheme(path, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onUnzipResult(flag, result)));
    }

    /**
     * Second step of the APK flow. It clears themeTempDir, imports the theme zip on the io thread,
     * and on "OK" continues with applyIconsInBackground.
     */
    private void restoreApkTheme(String path, final Boolean flag) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, this.getString(R.string.menu_restore_hwt_summary), this.getString(R.string.dialog_wait));
        }

        FileUtils.delete(themeTempDir);
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> emitExtractThemeArchive(path, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRestoreResult(flag, result)));
    }

    private void emitUnzipTheme(String path, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.extractIconsFolder(path, themeTempDir));
    }

    private void onUnzipResult(Boolean flag, String result) {
        // The dialog is dismissed before the next step, which may show its own progress dialog.
        BlockingProgressDialog.dismissActive();

        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(this.getString(R.string.txt_error) + result);
            return;
        }
        exportIconsInBackground(flag);
    }

    private void emitExtractThemeArchive(String path, ObservableEmitter<String> emitter) {
        emitter.onNext(IconPackImporter.importThemeZip(this, path, themeTempDir));
    }

    private void onRestoreResult(Boolean flag, String result) {
        BlockingProgressDialog.dismissActive();

        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showLong(this.getString(R.string.txt_error) + result);
            return;
        }
        applyIconsInBackground(flag);
    }

    /**
     * Each result is forwarded only to the picker whose request code matches. A field is null when
     * its flow was never started in this instance, and in that case the result is dropped.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 10) {
            if (this.iconImagePicker != null) {
                this.iconImagePicker.onActivityResult(i, i2, intent);
            }
        }
        if (i == 20) {
            if (this.iconBatchPicker != null) {
                this.iconBatchPicker.onActivityResult(i, i2, intent);
            }
        }
        if (i == 1) {
            if (this.themeFilePicker != null) {
                this.themeFilePicker.onActivityResult(i, i2, intent);
            }
        }
        if (i == 2) {
            if (this.apkFilePicker != null) {
                this.apkFilePicker.onActivityResult(i, i2, intent);
            }
        }
    }
}
