/*
 * Manages a MIUI icon theme through three tabs, each a fragment listing entries read from an XML
 * source and the shared drawable-xxhdpi folder. The title bar menu dispatches four actions by
 * position: apply picked images as app icons, import the icons folder of an .mtz theme, import an
 * APK icon pack, or copy picked PNGs into the icon folder under their own names. Each picker is
 * held in a field and receives its result through onActivityResult by request code 1, 2, 10 or 20.
 * Archives are copied to TmpTheme.zip and extracted into tempDir on an io thread through RxJava;
 * results come back on the main thread, where the exact string "OK" means success. After each
 * change adapter.notifyDataSetChanged refreshes the tabs, and subscriptions collected in
 * disposables are disposed in onDestroy.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import helper.DensityUtils;
import helper.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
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
import picker.PickFilter;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import app.explorer.BlockingProgressDialog;
import app.theme.IconPackImporter;
import app.theme.MiuiIconThemeWriter;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import popup.ChoiceDialog;
import menu.ChoiceAdapter;
import menu.DialogCallback;
import resolver.UriNameResolver;
import task.BackgroundTask;
import task.TaskCallback;

public class MtzDesktopIcon extends BaseActivityPortrait {

    /**
     * Scratch folder for extracted archives; it is deleted before each extraction, so it only ever
     * holds the contents of one import.
     */
    private String tempDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";

    private ChoiceDialog menuDialog;

    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;



    /**
     * Each picker pairs with one request code: zipPicker 1, apkPicker 2, themePicker 10,
     * iconPicker 20; onActivityResult relies on this pairing.
     */
    private FilePicker zipPicker, iconPicker, apkPicker, themePicker;




    /**
     * Collects the extraction and config-building subscriptions so they can all be disposed
     * together when the activity is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtztheme);
        // The menu is built before the title bar whose action calls menuDialog.show, so the field
        // is set by the time that action can be tapped.
        initMenuDialog();
        initTitleBar();
        tabSegment = findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.viewPager);
        initTabs();
        initViewPager();
    }

    private void initMenuDialog() {
        // Positions in the desktop_more array map directly onto the cases in onMenuSelect, so
        // reordering the array changes which action each entry starts.
        final String[] items = getResources().getStringArray(R.array.desktop_more);
        menuDialog = new ChoiceDialog(this, items)
                .create(DensityUtils.dpToPx(this, 170f),
                        (listAdapter, item, position) -> onMenuSelect(listAdapter, item, position))
                .setHasDivider(true);
    }

    private void initTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getString(R.string.icon_set_title));
        mTitleBar.setLeftClickListener(this::onBackClick);
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_mail_more_horiz_24dp) {
            @Override
            public void performAction(View v) {
                menuDialog.show(v);
            }
        });
    }

    private void initTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_am_list)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_ds_list)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_ad_list)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Each fragment gets an XML source, a node path inside it and the shared icon folder; the
        // first and third tabs read the same file through different node paths.
        fragmentList.add(fragment_viewpager.newInstance("Xiaomi/AppSys.xml","/Data/AppSys/Item", "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi"));
        fragmentList.add(fragment_viewpager.newInstance( "/AppUser.xml","/Data/Item", "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi"));
        fragmentList.add(fragment_viewpager.newInstance( "Xiaomi/AppSys.xml","/Data/IconSys/Item", "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi"));

        // The adapter is kept in a field so later imports can call notifyDataSetChanged on it to
        // refresh all tabs.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void onBackClick(View v) {
        MtzDesktopIcon.this.finish();
    }

    private void onMenuSelect(ChoiceAdapter listAdapter, DialogCallback item, int position) {
        // Positions outside 0 to 3 fall through the switch and do nothing.
        switch (position) {
            case 0:
                pickThemeImages();
                break;
            case 1:
                showConfirmDialog();
                break;
            case 2:
                showMenu();
                break;
            case 3:
                pickIcons();
                break;
        }
    }

    /**
     * The positive button starts an overriding import, the negative one an appending import;
     * closing the dialog any other way starts no picker.
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.theme_create_dialog_title)
                .positiveText(R.string.dialog_yes_override)
                .onPositive((dialog, which) -> onThemeConfirm(dialog, which))
                .negativeText(R.string.dialog_no_append)
                .onNegative((dialog, which) -> onThemeCancel(dialog, which))
                .show();
    }

    private void onThemeConfirm(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        pickThemeZip(true);
    }
    private void onThemeCancel(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        pickThemeZip(false);
    }

    /**
     * coverd is passed unchanged through installIcons and onIconsExtracted to applyIconsFromDir,
     * which hands it to saveMiuiIcons.
     */
    private void pickThemeZip(Boolean coverd) {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.MTZ);
        // Minimum and maximum are both 1, so exactly one archive is picked and only items.get(0)
        // is read.
        config.setMaxCount(1);
        config.setMinCount(1);
        config.setFilter((kind, uri) -> uri != null);
        zipPicker = FilePicker.Companion.with(this)
                .setRequestCode(1)
                .mimeType("application/octet-stream" )
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.MTZ)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            try {
                                // The pick is copied to a fixed TmpTheme.zip path, overwriting any
                                // earlier copy; pickApkFile uses the same path.
                                String zippath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // openInputStream can throw when the URI cannot be opened; that
                                // lands in the catch below with the generic failure toast.
                                if (!FileIOUtils.writeFileFromIS(zippath, getContentResolver().openInputStream(items.get(0).getUri()))) {
                                    ToastHelper.error("复制主题文件失败！");
                                } else {
                                    FileUtils.delete(tempDir);
                                    // Only archives containing an "icons" entry are extracted; any
                                    // other archive gets an error toast and leaves tempDir empty.
                                    if (ZipHelper.hasEntry(zippath, "icons"))
                                        installIcons(zippath, coverd);
                                    else
                                        ToastUtils.showLong(R.string.theme_dir_error);
                                }
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.error("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    private void installIcons(String zippath, Boolean coverd) {
        // The progress dialog is shown only while this activity is in the stack; onIconsExtracted
        // dismisses it.
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.zip_unpacking_txt), getString(R.string.load_dialog_txt));
        FileUtils.delete(tempDir);
        // Extraction runs on an io thread and its single result string is delivered on the main
        // thread, where UI calls are allowed.
        disposables.add(Observable
                .create((ObservableEmitter<String> emitter) -> unzipIconsArchive(zippath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onIconsExtracted(coverd, s)));
    }

    private void unzipIconsArchive(String zippath, ObservableEmitter<String> emitter) {
        // Whatever string extractIconsFolder returns is emitted as is; onIconsExtracted treats
        // only "OK" as success and appends anything else to the failure message.
        String result = ZipHelper.extractIconsFolder(zippath, tempDir);
        emitter.onNext(result);
    }

    /**
     * coverd comes from showMenu and is true only when the first entry of the desktop_theme list
     * was chosen.
     */
    private void pickApkFile(Boolean coverd) {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.APK);
        config.setMaxCount(1);
        config.setMinCount(1);
        config.setFilter((kind, uri) -> uri != null);
        apkPicker = FilePicker.Companion.with(this)
                .setRequestCode(2)
                .mimeType("application/vnd.android.package-archive")
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.APK)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            try {
                                String zippath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                                // The APK is copied under the same .zip name; an APK is a ZIP
                                // archive, so the importer can open it as one.
                                if (!FileIOUtils.writeFileFromIS(zippath, getContentResolver().openInputStream(items.get(0).getUri()))) {
                                    ToastHelper.error("复制主题文件失败！");
                                } else {
                                    FileUtils.delete(tempDir);
                                    // Unlike pickThemeZip, no entry check is made here; the result
                                    // of importThemeZip decides whether the next step runs.
                                    installTheme(zippath, coverd);

                                }
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                ToastHelper.error("复制解压主题文件失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    /**
     * First of two background stages: importThemeZip fills tempDir, then onThemeExtracted starts
     * applyDefaultTheme, which builds the config in a second stage with its own progress dialog.
     */
    private void installTheme(String zippath, Boolean coverd) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.zip_unpacking_txt), getString(R.string.load_dialog_txt));
        FileUtils.delete(tempDir);
        disposables.add(Observable
                .create((ObservableEmitter<String> emitter) -> extractTheme(zippath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onThemeExtracted(coverd, s))
        );
    }

    private void extractTheme(String zippath, ObservableEmitter<String> observableEmitter) {
        String result = IconPackImporter.importThemeZip(this, zippath, tempDir);
        observableEmitter.onNext(result);
    }

    /**
     * The dialog from installTheme is dismissed first; only an exact "OK" moves on to the config
     * stage, otherwise the returned text is appended to the error toast.
     */
    private void onThemeExtracted(Boolean coverd, String s) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(s)&&s.equals("OK")) {
            applyDefaultTheme(coverd);
        } else {
            ToastHelper.error(getString(R.string.clear_fail_txt)+s);
        }
    }
    /**
     * Same success check as onThemeExtracted, but failure is shown as a short plain toast.
     */
    private void onIconsExtracted(Boolean coverd, String s) {
        BlockingProgressDialog.dismissActive();
        if (!StringUtils.isEmpty(s)&&s.equals("OK")) {
            applyIconsFromDir(coverd);
        } else {
            ToastUtils.showShort(getString(R.string.clear_fail_txt)+s);
        }
    }

    private void applyDefaultTheme(Boolean coverd) {
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.build_config_txt), getString(R.string.load_dialog_txt));
        // The destination is the same folder the three tab fragments were given, so the refresh in
        // onConfigResult shows the new icons.
        String iconDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi";

        disposables.add(Observable
                .create((ObservableEmitter<String> emitter) -> buildThemeConfig(iconDir, coverd,emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfigResult)
        );
    }

    private void buildThemeConfig(String iconDir, Boolean coverd, ObservableEmitter<String> emitter) {
        // Reads the extracted pack from tempDir and writes into iconDir, passing coverd through;
        // its return string is checked for "OK" in onConfigResult.
        String result = IconPackImporter.exportIconsFromAppfilter("Xiaomi",tempDir, iconDir, coverd);
        emitter.onNext(result);
    }

    private void onConfigResult(String s) {
        BlockingProgressDialog.dismissActive();
        // Success shows a hint and refreshes the tabs; any other string, including an empty one,
        // is appended to the failure toast.
        if (!StringUtils.isEmpty(s) && s.equals("OK")) {
            ToastHelper.success(R.string.desktop_build_hint);
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.error(getString(R.string.clear_fail_txt) + s);
        }
    }

    private void pickIcons() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        config.setFilter((kind, uri) -> uri != null);
        // Request code 20 with multiple selection; only items of kind IMAGE pass the builder
        // filter.
        iconPicker = FilePicker.Companion.with(this)
                .setRequestCode(20)
                .allowMultiple()
                .mimeType("image/png" )
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            copySelectedIcons(items);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    private void applyIconsFromDir(Boolean coverd) {
        // PNGs are looked for in icons/res/drawable-xxhdpi below tempDir, without descending into
        // subfolders; if none are found an error toast is shown and nothing is saved.
        String iconDirPath = tempDir + "/icons/res/drawable-xxhdpi";
        List<File> files = FileUtils.listFilesInDirWithFilter(iconDirPath, pngFilter, false);
        if (ObjectUtils.isEmpty(files)) {
            ToastUtils.showShort(getString(R.string.theme_dir_error));
        } else {
            // Runs on the main thread, as it is reached from onIconsExtracted after
            // observeOn(mainThread).
            MiuiIconThemeWriter.saveMiuiIcons(this, files, coverd);
            adapter.notifyDataSetChanged();
        }
    }

    private void copySelectedIcons(List<MediaItem> items) {
        // get does the copying and onComplete dismisses this progress dialog and refreshes the
        // tabs.
        if (ActivityUtils.isActivityExistsInStack(this))
            BlockingProgressDialog.showProgress(this, getString(R.string.load_background), getString(R.string.load_dialog_txt));
        new BackgroundTask(new TaskCallback() {

            @Override
            public void onComplete() {
                BlockingProgressDialog.dismissActive();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void get() {
                try {
                    String targetpath = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi";
                    String bmpFile;
                    for (MediaItem item : items) {
                        // Each icon keeps its own display name, so a pick named like an existing
                        // icon replaces that file; items whose name cannot be resolved are
                        // skipped.
                        bmpFile = fileNameOnly(UriNameResolver.NameExtractor.getFileName(item.getUri()));
                        if (bmpFile == null) {
                            continue;
                        }
                        String rc_path = targetpath +"/"+bmpFile;
                        ThemeFileUtils.writeUriToFile(item.getUri(),rc_path);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }

        }).start();
    }

    private final FileFilter pngFilter = file -> {
        // The name is trimmed before the suffix check, so "a.png " with a trailing space still
        // counts as a PNG.
        String fileName = file.getName().trim();
        return fileName.endsWith(".png");
    };

    /**
     * Keeps only the last path segment through File.getName, so "sub/dir/a.png" becomes "a.png";
     * null, empty, "." and ".." give null, and copySelectedIcons then skips that item.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    private void pickThemeImages() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 fileKind, Uri fileUri) {
                return fileUri != null;
            }

        });
        // Uses request code 10, which onActivityResult routes to themePicker; the picked images
        // are handed straight to applyMiuiAppIcons on the callback thread.
        themePicker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png" )
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)

                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            MiuiIconThemeWriter.applyMiuiAppIcons(items);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    private void showMenu() {
        new MaterialDialog.Builder(this)
                .title(R.string.theme_pick_file)
                .items(R.array.desktop_theme)
                .itemsCallback((dialog, itemView, position, text) -> onMenuItemSelected(dialog, itemView, position, text))
                .show();
    }

    private void onMenuItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Only the first entry of the desktop_theme list gives an overriding import; every other
        // position appends.
        pickApkFile(position == 0);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();  // 取消所有异步
        // super.onDestroy runs only after the subscriptions are disposed, so no pending extraction
        // result reaches this activity's views afterwards.
        disposables.clear();
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes only to the picker created with that request code; the null checks
        // cover a result for a picker this instance never built.
        if (requestCode == 10&& themePicker != null) {
            themePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 20&& iconPicker != null) {
            iconPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1&& zipPicker != null) {
            zipPicker.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2&& apkPicker != null) {
            apkPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
