/*
 * An Android activity that shows icon lists on three tabs and imports icons through a popup menu.
 * The four import routes are PNG files for the system item folder, a theme archive, an APK built
 * into a theme, and PNG files for the theme icons folder. Each picker is started with its own
 * request code, and onActivityResult routes the result back to that picker. Slow work runs on an
 * RxJava io thread or a BackgroundTask behind a blocking progress dialog. Each result is a status
 * string checked on the main thread, which then refreshes the pager adapter. The archive and APK
 * routes share tempThemePath and TmpTheme.zip.
 */
package net.fendedex.anzhuo.activity.VIVO;

import helper.DensityUtils;
import helper.ToastHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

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

import task.BackgroundTask;
import task.TaskCallback;

import app.theme.IconPackImporter;
import app.theme.IconThemeWriter;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import resolver.UriNameResolver;

import menu.ChoiceAdapter;
import menu.DialogCallback;

import popup.ChoiceDialog;

public class ItzDesktopIcon extends BaseActivityPortrait {

    /**
     * Built in initMenuDialog; the title bar menu action shows it, so it must exist before that
     * action can be tapped.
     */
    private ChoiceDialog menuDialog;
    private ViewPager viewPager;
    private TabSegment tabSegment;

    /**
     * Assigned in initViewPager; each import route calls notifyDataSetChanged on it after files
     * change so the pages reload.
     */
    ViewPagerAdapter pagerAdapter;

    /**
     * Kept as fields because onActivityResult forwards results to them by request code; each stays
     * null until its pick method has run once.
     */
    private FilePicker zipPicker, apkPicker, iconPicker, imagePicker;
    /**
     * Relative path; pickSystemIcons prefixes it with the external app files path, while the
     * fragments receive it unprefixed.
     */
    String themeIconsPath = "/fendeDex/ItzTheme/icons";
    String systemItemPath = "/Data/AppSys/Item";
    /**
     * Absolute working folder: the archive route extracts into it and the APK route builds into
     * it, and both empty it first.
     */
    String tempThemePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
    /**
     * Collects every Rx subscription so onDestroy can cancel work still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 仅包含 .png 的文件过滤器
     */
    private final FileFilter pngFilter = ItzDesktopIcon::isPngFile;

    /**
     * 解压 ITZ/ZIP 主题压缩包并刷新视图。
     */
    private void applyThemeArchive(String zipPath) {
        // The dialog is shown only while the activity is in the stack, but onExtractResult
        // dismisses the active dialog either way.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.preparedata), getString(R.string.please_wait));
        }
        // Emits a single status string from the extraction on an io thread; onExtractResult reads
        // it on the main thread.
        disposables.add(
                Observable.create((ObservableOnSubscribe<String>) e -> extractArchive(zipPath, e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onExtractResult));
    }

    /**
     * 弹出导入方式选择对话框。
     */
    private void showImportChooser() {
        // The tapped index goes to onImportChoice, where index 0 means overwrite and any other
        // index means keep existing icons.
        new MaterialDialog.Builder(this)
                .title(R.string.selecttype)
                .items(R.array.iconimport)
                .itemsCallback((dialog, view, which, text) -> onImportChoice(dialog, view, which, text))
                .show();
    }

    /**
     * 选择并导入 PNG 图标文件（单文件或多文件）。
     */
    private void pickPngImages() {
        // Any non-null uri passes this config filter, and the picker filter below accepts only the
        // IMAGE kind.
        FilePickerConfig imageConfig = new FilePickerConfig();
        imageConfig.setFileType(FileKind.IMAGE);
        imageConfig.setFilter((kind, uri) -> isPresentUri(kind, uri));
        // Request code 4 matches the imagePicker branch in onActivityResult.
        imagePicker = FilePicker.Companion
                .with(this)
                .setRequestCode(4)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(new FilePickerConfig[]{imageConfig})
                .filter((kind, uri) -> isImageSource(kind, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> files) {
                        // An empty or null selection does nothing, so no progress dialog is
                        // opened.
                        if (files != null && !files.isEmpty()) {
                            importIconFiles(files);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.show(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * 选择并导入 ITZ/ZIP 主题压缩包，随后校验并应用。
     */
    private void pickThemeZip() {
        FilePickerConfig themeConfig = new FilePickerConfig();
        themeConfig.setFileType(FileKind.ITZ);
        // Min and max of 1 restrict the pick to one archive, which is why only files.get(0) is
        // read below.
        themeConfig.setMinCount(1);
        themeConfig.setMaxCount(1);
        themeConfig.setFilter((kind, uri) -> isThemeUriPresent(kind, uri));
        zipPicker = FilePicker.Companion
                .with(this)
                .setRequestCode(2)
                .mimeType("application/octet-stream")
                .applyOptions(new FilePickerConfig[]{themeConfig})
                .filter((kind, uri) -> isThemeSource(kind, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> files) {
                        if (files != null && !files.isEmpty()) {
                            try {
                                // Same fixed copy target as the APK route, so each new pick
                                // overwrites the previous copy.
                                String destFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // requireNonNull turns a missing uri into an exception, which the
                                // catch below shows as a toast.
                                if (FileIOUtils.writeFileFromIS(destFile, getContentResolver().openInputStream(Objects.requireNonNull(files.get(0).getUri())))) {
                                    // 删除临时主题文件
                                    FileUtils.delete(tempThemePath);
                                    // An archive counts as a theme only if it has an "icons/"
                                    // entry. Otherwise a toast is shown and nothing is extracted.
                                    boolean ok = ZipHelper.hasEntry(destFile, "icons/");
                                    if (ok) applyThemeArchive(destFile);
                                    else ToastHelper.showResource(R.string.notthemefile);
                                }
                            } catch (Exception e) {
                                ToastHelper.show(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.show(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * 选择并导入系统图标（适用于 VIVO 机型的系统应用替换）。
     */
    private void pickSystemIcons() {
        FilePickerConfig iconConfig = new FilePickerConfig();
        iconConfig.setFileType(FileKind.IMAGE);
        iconConfig.setFilter((kind, uri) -> isIconUriPresent(kind, uri));
        iconPicker = FilePicker.Companion
                .with(this)
                .setRequestCode(1)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(new FilePickerConfig[]{iconConfig})
                .filter((kind, uri) -> isIconImageSource(kind, uri))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> files) {
                        if (files != null && !files.isEmpty()) {
                            // Writes the selected images using the absolute theme icons path and
                            // the system item path, then refreshes the pages right away in this
                            // callback.
                            IconThemeWriter.applyAppIcons(files,
                                    PathUtils.getExternalAppFilesPath() + themeIconsPath, systemItemPath);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.show(throwable.getMessage());
                    }
                }).start();
    }

    /**
     * 将 icons 目录下的图标批量应用到目标系统（VIVO）。
     */
    private void applyIcons(Boolean overwrite) {
        // The overwrite flag passes unchanged to IconPackImporter through emitApplyIcons.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.updateicon), getString(R.string.please_wait));
        }
        // The same folder as themeIconsPath in absolute form, used as the export target.
        final String tmpPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/icons";
        disposables.add(
                Observable.create((ObservableOnSubscribe<String>) e -> emitApplyIcons(tmpPath, overwrite, e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onApplyIconsResult));
    }

    /**
     * 导入若干文件到主题 icons 目录并刷新。
     */
    private void importIconFiles(List<MediaItem> files) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.icontheme), getString(R.string.please_wait));
        }
        // get() does the copying and onComplete() closes the dialog and refreshes the pages.
        new BackgroundTask(new TaskCallback() {
            @Override
            public void onComplete() {
                BlockingProgressDialog.dismissActive();
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void get() {
                // One try wraps the whole loop, so a failure on any file skips the files after it
                // and is only logged.
                try {
                    String destination = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/icons";
                    for (MediaItem file : files) {
                        // The target name comes from the uri's resolved file name, so two picks
                        // with the same name target the same path.
                        String destinationPathFile = destination + "/" + UriNameResolver.NameExtractor.getFileName(file.getUri());
                        ThemeFileUtils.writeUriToFile(file.getUri(), destinationPathFile);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 将解压得到的 icons 目录中的 PNG 图标导入主题。
     */
    private void importExtractedIcons() {
        // Non-recursive listing (false) of the files that pngFilter accepts in the extracted icons
        // folder.
        List<File> iconFiles = FileUtils.listFilesInDirWithFilter(tempThemePath + "/icons", pngFilter, false);
        // An archive whose icons folder has no PNG files is reported as not a theme, before any
        // dialog is shown.
        if (ObjectUtils.isEmpty(iconFiles)) {
            ToastHelper.show(getString(R.string.notthemefile));
            return;
        }
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.icontheme), getString(R.string.please_wait));
        }
        disposables.add(
                Observable.create((ObservableOnSubscribe<String>) e -> emitIconFileList(iconFiles, e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onApplyFilesResult));
    }

    /**
     * 初始化右上角的主菜单弹窗。
     */
    private void initMenuDialog() {
        // The order of these items must match the cases 0 to 3 in onMenuItemSelected.
        String[] stringArray = getResources().getStringArray(R.array.iconmenu);
        // Popup width of 170 dp is converted to pixels for the current screen density.
        menuDialog = new ChoiceDialog(this, stringArray)
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, view, which) -> onMenuItemSelected(dialog, view, which))
                .setHasDivider(true);
    }

    /**
     * 初始化 ViewPager 与 3 个列表页面（系统/用户/主题启动器）。
     */
    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment order matches the tab order in initTabSegment. The first and third pages read
        // the same XML but different item folders, and the third lists the launcher folder.
        fragmentList.add(fragment_viewpager.newInstance("VIVO/AppSys.xml", systemItemPath, themeIconsPath));
        fragmentList.add(fragment_viewpager.newInstance("/AppUser.xml", "/Data/Item", themeIconsPath));
        fragmentList.add(fragment_viewpager.newInstance("VIVO/AppSys.xml", "/Data/IconSys/Item", "/fendeDex/ItzTheme/launcher"));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Passing false keeps the tabs added in initTabSegment instead of taking titles from the
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * 初始化 TabSegment（三个页签：系统/用户/主题启动器）。
     */
    private void initTabSegment() {
        // Tabs are system, user and launcher, in the same order as the fragment list.
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.sysicon)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.usericon)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.launcher_icon)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);//顶部参数。
        tabSegment.setIndicatorWidthAdjustContent(false); // 指示器宽度不随内容调整
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    /**
     * 初始化标题栏与返回按钮、菜单按钮等。
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.itzicon));
        titleBar.setLeftClickListener(v -> onBackClicked(v));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.icon_menu) {
            @Override
            public void performAction(View view) {
                // Depends on initMenuDialog having run, which onCreate ensures by calling it
                // before initTitleBar.
                menuDialog.show(view);
            }
        });
    }

    // ===== 统一函数式调用的辅助方法 =====
    private void extractArchive(String zipPath, ObservableEmitter<String> emitter) {
        // unzipTo returns a status string, and onExtractResult treats only "OK" as success.
        emitter.onNext(ZipHelper.unzipTo(zipPath, tempThemePath));
    }

    private void onExtractResult(String tip) {
        BlockingProgressDialog.dismissActive();
        // Only an exact "OK" goes on to import the extracted icons; any other text, including
        // null, is appended to the failure message.
        if (!StringUtils.isEmpty(tip) && tip.equals("OK")) {
            importExtractedIcons();
        } else {
            ToastHelper.show(getString(R.string.extract_failed) + tip);
        }
    }

    private void onImportChoice(MaterialDialog dialog, View view, int which, CharSequence text) {
        // First list item imports with overwrite true; every other item imports with overwrite
        // false.
        pickApkSource(which == 0);
    }

    /**
     * Each picker pairs a uri check for its config with a kind check for the picker filter; these
     * two serve the PNG picker.
     */
    private static boolean isPresentUri(FileFilter2 kind, Uri uri) {
        return uri != null;
    }

    private static boolean isImageSource(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    private static boolean isThemeUriPresent(FileFilter2 kind, Uri uri) {
        return uri != null;
    }

    private static boolean isThemeSource(FileFilter2 kind, Uri uri) {
        return kind == FileKind.ITZ;
    }

    private static boolean isIconUriPresent(FileFilter2 kind, Uri uri) {
        return uri != null;
    }

    private static boolean isIconImageSource(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    private void emitApplyIcons(String tmpPath, Boolean overwrite, ObservableEmitter<String> emitter) {
        // Exports icons from the built theme in tempThemePath into the icons folder, passing
        // "VIVO" and the overwrite flag.
        emitter.onNext(IconPackImporter.exportIconsFromAppfilter("VIVO", tempThemePath, tmpPath, overwrite));
    }

    /**
     * Success only refreshes the pages; the extracted or built theme files stay in tempThemePath.
     */
    private void onApplyIconsResult(String tip) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(tip) && tip.equals("OK")) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            ToastHelper.show(getString(R.string.extract_failed) + tip);
        }
    }

    private static void emitIconFileList(List<File> files, ObservableEmitter<String> emitter) {
        emitter.onNext(IconThemeWriter.saveIcons(files));
    }

    private void onApplyFilesResult(String tip) {
        BlockingProgressDialog.dismissActive();
        // saveIcons reports success as "true", unlike the "OK" checked by the other handlers.
        if (!StringUtils.isEmpty(tip) && tip.equals("true")) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            ToastHelper.show(getString(R.string.extract_failed) + tip);
        }
    }

    private void onMenuItemSelected(ChoiceAdapter dialog, DialogCallback callback, int which) {
        // No default branch, so indexes beyond 3 are ignored.
        switch (which) {
            case 0:
                pickSystemIcons();
                break;
            case 1:
                pickThemeZip();
                break;
            case 2:
                showImportChooser();
                break;
            case 3:
                pickPngImages();
                break;
        }
    }

    private static boolean isPngFile(File f) {
        // Name is trimmed, then matched case-sensitively, so "a.png " passes but "a.PNG" does not.
        return f.getName().trim().endsWith(".png");
    }

    private static boolean isApkUriPresent(FileFilter2 kind3, Uri uri3) {
        return uri3 != null;
    }

    private static boolean isApkSource(FileFilter2 kindApk, Uri uriApk) {
        return kindApk == FileKind.APK;
    }

    private void emitBuildTheme(String apkFile, ObservableEmitter<String> emitter) {
        // Builds the theme from the copied APK into tempThemePath and emits its status string.
        emitter.onNext(IconPackImporter.importThemeZip(this, apkFile, tempThemePath));
    }

    private void onBuildThemeResult(Boolean overwrite2, String tip) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(tip) && tip.equals("OK")) {
            // Last step of the APK route: APK copied, then theme built, then icons exported with
            // the chosen overwrite flag, then pages refreshed.
            applyIcons(overwrite2);
        } else {
            ToastHelper.show(getString(R.string.extract_failed) + tip);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 选择 APK 文件，复制到临时文件后构建主题。
     */
    private void pickApkSource(Boolean overwrite) {
        FilePickerConfig apkConfig = new FilePickerConfig();
        apkConfig.setFileType(FileKind.APK);
        // Exactly one APK may be chosen, matching the files.get(0) read below.
        apkConfig.setMinCount(1);
        apkConfig.setMaxCount(1);
        apkConfig.setFilter((kind3, uri3) -> isApkUriPresent(kind3, uri3));
        apkPicker = FilePicker.Companion
                .with(this)
                .setRequestCode(3)
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(new FilePickerConfig[]{apkConfig})
                .filter((kindApk, uriApk) -> isApkSource(kindApk, uriApk))
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> files) {
                        if (files != null && !files.isEmpty()) {
                            try {
                                // The APK is copied to the same .zip name the archive route uses,
                                // since later steps read it as an archive.
                                String destFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                if (FileIOUtils.writeFileFromIS(destFile, getContentResolver().openInputStream(Objects.requireNonNull(files.get(0).getUri())))) {
                                    buildThemeFromArchive(destFile, overwrite);
                                } else {
                                    ToastHelper.show("复制主题文件失败！");
                                }
                            } catch (Exception e) {
                                ToastHelper.show(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.show(throwable.getMessage());
                    }
                }).start();
    }

    private void buildThemeFromArchive(String apkFile, Boolean overwrite2) {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.preparedata), getString(R.string.please_wait));
        }
        // Clears leftovers from an earlier extraction or build on the calling thread before the
        // background build starts.
        FileUtils.delete(tempThemePath);
        disposables.add(
                Observable.create((ObservableOnSubscribe<String>) e -> emitBuildTheme(apkFile, e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tip -> onBuildThemeResult(overwrite2, tip)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code goes only to its own picker; the null checks skip results for pickers
        // that were never created.
        if (requestCode == 1 && iconPicker != null) iconPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && zipPicker != null) zipPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && apkPicker != null) apkPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itz_icon);
        // Menu dialog is built before the title bar, and the tab bar gets its tabs before the
        // pager links to it.
        initMenuDialog();
        initTitleBar();
        tabSegment = findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.view_pager);
        initTabSegment();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels any extraction, build or export still running so its callback cannot
        // touch a destroyed activity.
        disposables.dispose();
        disposables.clear();
        super.onDestroy();
    }
}
