/*
 * Edits a Gionee theme kept in one working folder. It can import a .gnz archive into that folder,
 * show and change the theme's description, author and name, and pack the folder back into a .gnz
 * in the Download folder. Import starts in btnThemeInput_click, goes through a file chooser and a
 * copy to a temporary zip, then runs an RxJava job on the io scheduler that unzips the archive;
 * onThemeCreated then unlocks the inputs and fills them from the stored properties. Create starts
 * in btnThemeCreate_click, which validates and saves the fields and runs a second io job that zips
 * the folder, and onThemeImported reports the outcome. Both jobs deliver on the main thread and
 * are held in disposables until onDestroy.
 */
package net.fendedex.anzhuo.activity.Gionee;

import app.explorer.BlockingProgressDialog;

import app.theme.ThemeFileUtils;
import utils.GioneeThemeHelper;
import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ZipHelper;

import filechooser.ChooserDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class GnzTheme extends BaseActivityKeepScreenOn {
    private Button btnCreate;
    private Button btnImport;
    private Button btnExport;
    private Button btnApply;
    private EditText descEdit;
    private EditText authorEdit;
    private EditText nameEdit;
    /**
     * Working theme folder, set in onCreate. Both background jobs read it, so neither may start
     * before onCreate has run.
     */
    private String themeDir;
    /**
     * Set from the name field in btnThemeCreate_click and used as the base of the exported file
     * name.
     */
    private String themeName;

    private void emitPackTheme(String gnzPath, ObservableEmitter<String> emitter) {
        // Runs on an io thread and emits the result text of ZipHelper.unzipTo; onThemeCreated
        // treats only "OK" as success.
        emitter.onNext(ZipHelper.unzipTo(gnzPath, themeDir));
    }

    private void onThemeCreated(String result) {
        BlockingProgressDialog.dismissActive();
        // isEmpty runs first, so a null result never reaches equals; any other text is appended to
        // the error toast.
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(getString(R.string.info_import_error) + result);
            return;
        }
        // Only a successful unpack unlocks the inputs and fills them from the unpacked theme's
        // properties.
        enableInputs();
        fillThemeInfo();
    }

    /**
     * Holds both background subscriptions so onDestroy can cancel them and no result is delivered
     * to a destroyed activity.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Counts back presses. It starts at 1 and is never reset, so once it reaches 2 every later
     * press leaves for MainActivity.
     */
    private int stepIndex = 1;

    /**
     * Despite its name, this packs the theme folder into a .gnz beside it, moves that into the
     * Download folder under the given path and emits the result text of ZipHelper.zipDirectory.
     */
    private void emitUnpackTheme(String themePath, ObservableEmitter<String> emitter) {
        String result = ZipHelper.zipDirectory(themeDir, themeDir + ".gnz");
        // The move takes the .gnz just written beside themeDir, so it has to follow zipDirectory.
        FileSaver.moveFileToMediaStore(this, themeDir + ".gnz", themePath);
        emitter.onNext(result);
    }

    private void onThemeImported(String result) {
        BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastUtils.showShort(getString(R.string.info_import_error) + result);
            return;
        }
        // On success, the toast appends the external path prefix-free so the user can find the
        // file.
        ToastUtils.showShort(getString(R.string.info_import_ok) + AppNameProvider.getExternalPathWithoutPrefix());
    }

    private static void dismissDialog(ChooserDialog fileDialog, AlertDialog dialog) {
        fileDialog.dismiss();
    }

    // The first back press only shows a hint; the second returns to the main screen.
    private void onStepClicked(View v) {
        // Trace: with stepIndex 1, the first press makes it 2 and shows the hint; the next press
        // sees 2, opens MainActivity and finishes this screen.
        if (stepIndex == 2) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            stepIndex++;
            ToastUtils.showShort(R.string.desktop_icon_tips_step1);
        }
    }

    private void fillThemeInfo() {
        // The description field is filled from "discript" and the name field from "zh_CN";
        // saveThemeInfo must write these same keys for a round trip to work.
        String discription = GioneeThemeHelper.getProperty("discript");
        String author = GioneeThemeHelper.getProperty("author");
        String title = GioneeThemeHelper.getProperty("zh_CN");
        descEdit.setText(discription);
        authorEdit.setText(author);
        nameEdit.setText(title);
    }

    private void importThemeArchive(String zipPath) {
        // The progress dialog is shown only while this activity is in the stack; onThemeCreated
        // dismisses the active one in either case.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.info_import), getString(R.string.info_working));
        }
        GnzTheme that = this;
        // Unzipping runs on the io scheduler, and the result is observed on the main thread, where
        // onThemeCreated can touch views.
        disposables.add(Observable.create((ObservableEmitter<String> emitter) -> that.emitPackTheme(zipPath, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> that.onThemeCreated(result)));
    }

    private void applyThemeByName() {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.info_input), getString(R.string.info_working));
        }
        // The target is the Download directory name plus themeName and ".gnz", passed through
        // randomizeFileName before emitUnpackTheme uses it.
        String themePath = ThemeFileUtils.randomizeFileName(AppLauncher.getDownloadDirName() + File.separator + themeName + ".gnz");
        GnzTheme that = this;
        disposables.add(Observable.create((ObservableEmitter<String> emitter) -> that.emitUnpackTheme(themePath, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> that.onThemeImported(result)));
    }

    /**
     * btnCreate is left as it is. onThemeImported does not re-enable these controls, so they stay
     * locked after a create.
     */
    private void disableInputs() {
        btnImport.setEnabled(false);
        btnExport.setEnabled(false);
        btnApply.setEnabled(false);
        authorEdit.setEnabled(false);
        descEdit.setEnabled(false);
        nameEdit.setEnabled(false);
    }

    /**
     * Applied after a successful import: creating is blocked, while editing, exporting and
     * applying are opened.
     */
    private void enableInputs() {
        btnCreate.setEnabled(false);
        btnImport.setEnabled(true);
        btnExport.setEnabled(true);
        btnApply.setEnabled(true);
        authorEdit.setEnabled(true);
        descEdit.setEnabled(true);
        nameEdit.setEnabled(true);
    }

    private void bindViews() {
        btnCreate = findViewById(R.id.btnThemeCreate);
        btnImport = findViewById(R.id.btnThemeImport);
        btnExport = findViewById(R.id.btnThemeExport);
        btnApply = findViewById(R.id.btnThemeApply);
        authorEdit = findViewById(R.id.editThemeAuthor);
        descEdit = findViewById(R.id.editThemeDescription);
        nameEdit = findViewById(R.id.editThemeName);
    }

    private void setupTitleBar() {
        GnzTheme that = this;TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftClickListener(view -> that.onStepClicked(view));
    }

    public void btnThemeCreate_click(View v) {
        String discription = descEdit.getText().toString().trim();
        // Each field needs at least 2 characters after trimming; for example " a " trims to "a"
        // and is rejected. The checks run in the order description, name, author, and the first
        // failure returns.
        if (discription.length() < 2) {
            ToastUtils.showShort(R.string.info_please_inputdisc);
            return;
        }
        String title = nameEdit.getText().toString().trim();
        themeName = title;
        if (title.length() < 2) {
            ToastUtils.showShort(R.string.info_please_inputdisc);
            return;
        }
        String author = authorEdit.getText().toString().trim();
        if (author.length() < 2) {
            ToastUtils.showShort(R.string.info_please_inputauthor);
            return;
        }
        // Inputs are locked before saving. saveThemeInfo runs before applyThemeByName, so the
        // packed folder already holds the new info.
        disableInputs();
        GioneeThemeHelper.saveThemeInfo(this, discription, author, title);
        applyThemeByName();
    }

    public void btnThemeInput_click(View v) {
        // Leftover temporary theme files are cleared before the chooser opens.
        ThemeFileUtils.cleanThemeTemp();
        ChooserDialog fileDialog = new ChooserDialog(this);
        // Only .gnz files are offered, and a back press dismisses the chooser.
        fileDialog.withFilter(false, false, "gnz").withStringResources(R.string.info_inputthemetip, R.string.action_ok, R.string.action_cancel).withOnBackPressedListener(d -> dismissDialog(fileDialog, d))
                .withChosenListener(new ChooserDialog.Callback() {
                    @Override
                    public void onPathSelected(String gnzPath, File selectDir) {
                        // Copy the chosen .gnz to a temporary zip, then unpack it into the theme folder.
                        try {
                            String zipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
                            String result = ThemeFileUtils.copyFileWithParents(gnzPath, zipPath);
                            // If the copy does not return "OK", no import starts and no message is
                            // shown. An exception from the copy or from starting the import is
                            // shown as a long toast.
                            if (!StringUtils.isEmpty(result) && result.equals("OK")) {
                                importThemeArchive(zipPath);
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(e.getMessage());
                        }
                    }
                }).build().show();
    }

    public void btnWallpaper_click(View v) {
        Intent intent = new Intent();
        intent.setClass(this, GnzWallpaper.class);
        startActivity(intent);
    }

    public void btniconImport_click(View v) {
        Intent intent = new Intent();
        intent.setClass(this, GnzDesktopIcon.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnz_theme);
        setupTitleBar();
        bindViews();
        // themeDir is set only after the views are bound; the background jobs that read it start
        // from button clicks, after onCreate.
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/GnzTheme";
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        disposables.clear();
        super.onDestroy();
    }
}
