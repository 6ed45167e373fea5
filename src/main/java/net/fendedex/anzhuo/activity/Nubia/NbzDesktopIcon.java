/*
 * Lets the user pick PNG icons for a Nubia theme and shows them in a three-tab pager. The overflow
 * menu in the title bar drives the work. One entry opens a multi-select PNG picker whose result
 * goes to ThemeInfoWriter.writeAppIcons. Another opens a second picker whose files are copied on a
 * background task into the theme's drawable-xxhdpi folder, and a third shows a help list. Each
 * picker is built on demand with its own request code (10 or 20), onActivityResult hands the
 * result back to the matching picker, and after either import the pager adapter is notified.
 */
package net.fendedex.anzhuo.activity.Nubia;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import helper.DensityUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import app.explorer.BlockingProgressDialog;

import task.BackgroundTask;
import task.TaskCallback;

import app.theme.ThemeFileUtils;
import app.theme.ThemeInfoWriter;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

import menu.DialogCallback;
import menu.ChoiceAdapter;

import popup.ChoiceDialog;

public class NbzDesktopIcon extends BaseActivityPortrait {
    /**
     * Built by pickAndAddImages with request code 10; it stays null until that menu entry is used,
     * which is why onActivityResult checks it.
     */
    private FilePicker imagePicker;
    /**
     * Built by pickImagesBatch with request code 20; it is null until that entry is chosen.
     */
    private FilePicker imagePicker2;
    private TabSegment tabSegment;

    private ViewPager viewPager;
    private ChoiceDialog popupMenu;

    /**
     * Created in initViewPager; both import paths call notifyDataSetChanged on it, so it must
     * exist before any menu entry runs, which onCreate ensures.
     */
    private ViewPagerAdapter pagerAdapter;

    private final String tempThemePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TempTheme";
    private final CompositeDisposable disposables = new CompositeDisposable();


    private final FileFilter PNG_FILTER = file -> isPngFile(file);

    /**
     * Opens a multi-select picker limited to the image/png MIME type. The config filter rejects
     * only a null Uri, and the picker filter keeps only the IMAGE kind. A non-empty selection goes
     * straight to ThemeInfoWriter.writeAppIcons inside the callback; a null or empty list changes
     * nothing.
     */
    private void pickAndAddImages() {
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = new FilePickerConfig();
        configs[0] = config;
        config.setFileType(FileKind.IMAGE);
        config.setFilter(NbzDesktopIcon::isValidUriSelection);
        // Request code 10 must stay in step with the check in onActivityResult, or the result
        // never reaches this picker.
        imagePicker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(configs)
                .filter(NbzDesktopIcon::isImageMimeSelection)
                .callback(new ImageSelectCallback() {

                    @Override
                    public void onSelected(List uris) {
                        if (uris != null && !uris.isEmpty()) {
                            ThemeInfoWriter.writeAppIcons(uris);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showLong(t.getMessage());
                    }


                }).start();

    }

    /**
     * Copies each selected image into the drawable-xxhdpi folder under the app's external files
     * directory, keeping the source file name. For example, a pick resolving to clock.png lands at
     * <external files>/fendeDex/NbzTheme/icons/res/drawable-xxhdpi/clock.png. The copy runs in
     * BackgroundTask.get and the UI refresh in onComplete.
     */
    private void copyIconFiles(List<? extends MediaItem> selectedUris) {
        // The blocking progress dialog is shown only while this activity is in the stack;
        // onComplete dismisses whichever dialog is active.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.text_nbz_icon_import), getString(R.string.wait));
        }

        new BackgroundTask(new TaskCallback() {
            @Override
            public void get() {
                try {
                    String destDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/NbzTheme/icons/res/drawable-xxhdpi";
                    for (MediaItem item : selectedUris) {
                        // The File from uri2File serves only to derive the destination name, while
                        // writeUriToFile is given the Uri itself.
                        File sourceFile = UriUtils.uri2File(item.getUri());
                        String destPath = destDir + "/" + FileUtils.getFileName(sourceFile);
                        ThemeFileUtils.writeUriToFile(item.getUri(), destPath);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                BlockingProgressDialog.dismissActive();
                // Notifies the pager after the copy so its fragments can show the new files.
                pagerAdapter.notifyDataSetChanged();
            }
        }).start();
    }

    /**
     * Builds the overflow menu from the text_desktop_icon_Pop string array with a 170 dp width;
     * the order of that array must match the indices handled in onPopupSelected.
     */
    private void initPopupMenu() {
        String[] strPop = getResources().getStringArray(R.array.text_desktop_icon_Pop);
        popupMenu = new ChoiceDialog(this, strPop)
                .create(DensityUtils.dpToPx(this, 170.0F), this::onPopupSelected).setHasDivider(true);
    }

    /**
     * The two fragment_viewpager tabs read item lists from two XML files at the given XPaths and
     * share an icon folder path given relative to the external files directory. The fragment_image
     * tab instead receives the absolute theme root and the value 80.
     */
    private void initViewPager() {
        List fragments = new ArrayList<>();

        fragments.add(fragment_viewpager.newInstance(
                "Nubia/AppSys.xml", "/Data/AppSys/Item",
                "/fendeDex/NbzTheme/icons/res/drawable-xxhdpi"
        ));
        fragments.add(fragment_viewpager.newInstance(
                "/AppUser.xml", "/Data/Item",
                "/fendeDex/NbzTheme/icons/res/drawable-xxhdpi"
        ));

        fragments.add(fragment_image.newInstance(
                "Nubia/AppSys.xml", "/Data/IconSys/Item",
                PathUtils.getExternalAppFilesPath() + "/fendeDex/NbzTheme", 80
        ));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Links the three tabs added in initTabs to these three fragments by position, so initTabs
        // must run first and the tab and fragment counts must match.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Adds the three tab titles in the same order as the fragments in initViewPager and turns on
     * the indicator.
     */
    private void initTabs() {

        tabSegment.addTab(new TabSegment.Tab(getString(R.string.text_desktop_icon_tip1)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.text_desktop_icon_tip2)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.text_desktop_icon_tip3)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    /**
     * The back arrow finishes the activity, and the overflow action shows popupMenu anchored to
     * the tapped view, so initPopupMenu must run before the first tap; onCreate calls it first.
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.text_change_icon));
        titleBar.setLeftClickListener(this::onBackClicked);

        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_menu_more) {
            @Override
            public void performAction(View v) {
                popupMenu.show(v);
            }
        });
    }

    /**
     * Passes true for the first help-list item (which == 0) and false for every other item.
     */
    private void onDialogItemClick(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        setCheckedState(which == 0);
    }

    private void onItemOneChosen() {

    }

    /**
     * Config-level filter for the batch picker: accepts any non-null Uri whatever its kind.
     */
    private static boolean isValidUri(FileFilter2 kind, Uri uri) {
        return uri != null;
    }

    /**
     * Picker-level filter for the batch picker: accepts only the IMAGE kind whatever the Uri.
     */
    private static boolean isImageMimeType(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    /**
     * Same test as isValidUri, used by pickAndAddImages.
     */
    private static boolean isValidUriSelection(FileFilter2 kind, Uri uri) {
        return uri != null;
    }

    /**
     * Same test as isImageMimeType, used by pickAndAddImages.
     */
    private static boolean isImageMimeSelection(FileFilter2 kind, Uri uri) {
        return kind == FileKind.IMAGE;
    }

    /**
     * Maps menu positions 0 to 3 to these actions in order: picking icons for writeAppIcons, the
     * index-1 entry, the help dialog and the batch copy. Any other index does nothing.
     */
    private void onPopupSelected(ChoiceAdapter popupAdapter, DialogCallback dialogCallback, int index) {
        if (index == 0) {
            pickAndAddImages();
        } else if (index == 1) {
            onItemOneChosen();
        } else if (index == 2) {
            showHelpDialog();
        } else if (index == 3) {
            pickImagesBatch();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Matches only a trimmed name ending in lowercase .png, so icon.PNG is rejected.
     */
    private static boolean isPngFile(File file) {
        String fileIdentify = file.getName().trim();
        return fileIdentify.endsWith(".png");
    }

    private void setCheckedState(Boolean isChecked) {

    }

    /**
     * Lists the text_desktop_icon_setup steps; tapping one forwards its position to
     * onDialogItemClick.
     */
    private void showHelpDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_instructions)
                .items(R.array.text_desktop_icon_setup)
                .itemsCallback((MaterialDialog dialog, View itemView, int which, CharSequence text) -> onDialogItemClick(dialog, itemView, which, text))
                .show();
    }

    /**
     * Same picker setup as pickAndAddImages, but with request code 20 and a different result path:
     * a non-empty selection is handed to copyIconFiles, which copies the files off the main
     * thread.
     */
    private void pickImagesBatch() {
        FilePickerConfig[] configs = new FilePickerConfig[1];
        FilePickerConfig config = new FilePickerConfig();
        configs[0] = config;
        config.setFileType(FileKind.IMAGE);
        config.setFilter(NbzDesktopIcon::isValidUri);

        imagePicker2 = FilePicker.Companion.with(this)
                .setRequestCode(20)
                .allowMultiple()
                .mimeType("image/png")
                .applyOptions(configs)
                .filter(NbzDesktopIcon::isImageMimeType)
                .callback(new ImageSelectCallback() {

                    @Override
                    public void onSelected(List uris) {
                        if (uris != null && !uris.isEmpty()) {
                            copyIconFiles(uris);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showLong(t.getMessage());
                    }


                }).start();
    }

    /**
     * Both pickers rely on this forwarding. The request code selects which picker parses the
     * returned Intent, and the null checks cover a result arriving when that picker was never
     * built in this instance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10)
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }

        if (requestCode == 20)
            if (imagePicker2 != null) {
                imagePicker2.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * Order matters here: the popup must exist before the title bar can show it, and the tab
     * segment and pager views must be looked up before initTabs and initViewPager use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nubia_desktop_icon);
        initPopupMenu();
        initTitleBar();
        tabSegment = findViewById(R.id.main_tab_segment);
        viewPager = findViewById(R.id.viewPager);
        initTabs();
        initViewPager();
    }
}
