/*
 * Extends the unzip screen, retitles it and reveals the zip button. Zipping checks that the chosen
 * folder holds files and shows a blocking dialog. A worker thread then zips into a temp file in
 * app storage and moves the result into shared Download through FileSaver. The outcome goes back
 * to the UI thread, which closes the dialog and toasts.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;

import app.explorer.BlockingProgressDialog;
import app.theme.AppLauncher;
import app.theme.FileSaver;
import app.theme.ZipHelper;
import filechooser.ChooserDialog;
import helper.ToastHelper;

import net.fendedex.anzhuo.R;

/**
 * The tool sheet's zip and unzip screen: UnzipTheme's unzip, and a folder picked on the phone
 * zipped into Download/<App>/<folder>.zip.
 */
public class ZipUnzip extends UnzipTheme {
    /**
     * Every zip is written here first and then moved out, so each run overwrites the last one's
     * temp file.
     */
    private final String tempZipPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.activity_title_zipUnzip));
        findViewById(R.id.btnZipInput).setVisibility(View.VISIBLE);
    }

    public void btnZipTheme_click(View view) {
        ChooserDialog folderChooser = new ChooserDialog(this);
        // The chooser picks a folder; back inside the dialog climbs one folder instead of closing
        // it.
        folderChooser.withFilter(true, false)
                .withStringResources(R.string.text_zip_theme_folder, R.string.button_ok, R.string.button_cancel)
                .withOnBackPressedListener(dialog -> folderChooser.goBack())
                .withChosenListener((path, file) -> zipFolder(path))
                .build()
                .show();
    }

    private void zipFolder(String folder) {
        // true lists recursively, so a folder whose files sit only in subfolders still counts as
        // non-empty.
        if (FileUtils.listFilesInDir(folder, true).isEmpty()) {
            ToastHelper.showError(getString(R.string.warn_without_zipfile_error));
            return;
        }
        BlockingProgressDialog.showProgress(this, getString(R.string.zippingnow), getString(R.string.wait_a_moment));
        String target = AppLauncher.getDownloadDirName() + File.separator + FileUtils.getFileName(folder) + ".zip";
        new Thread(() -> {
            String msg = ZipHelper.zipDirectory(folder, tempZipPath);
            // Success needs both "OK" from zipping and a readable moved file; when the move fails
            // after a good zip, msg is still "OK" and that is what the error toast appends.
            boolean saved = "OK".equals(msg) && FileSaver.isReadable(this, FileSaver.moveFileToMediaStore(this, tempZipPath, target));
            runOnUiThread(() -> {
                BlockingProgressDialog.dismissActive();
                if (saved) {
                    ToastHelper.showSuccess(getString(R.string.toast_save) + target);
                } else {
                    ToastHelper.showError(getString(R.string.zip_theme_unknow_error) + msg);
                }
            });
        }).start();
    }
}
